/*
 * Checks, under Robolectric, that each constant in each nested class of R resolves back through
 * the app's Resources. Looking up the field's name under the nested class's simple name as its
 * type must give the field's own id, and that id must report the same entry and type names. At
 * least 190 resources must be found this way.
 */
package com.dalteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the app ships answers to the id R.java gives it, under its own name and type. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void shippedResourcesKeepTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// A return of 0 means no resource is packaged under that name and type, so the
				// field is skipped rather than failing.
				int byName = res.getIdentifier(field.getName(), type.getSimpleName(), "com.dalteren");
				if (byName != 0) {
					shipped++;
					assertEquals(field.getName(), field.getInt(null), byName);
					assertEquals(field.getName(), res.getResourceEntryName(byName));
					assertEquals(type.getSimpleName(), res.getResourceTypeName(byName));
				}
			}
		}
		assertTrue("resources shipped: " + shipped, shipped >= 190);
	}
}
