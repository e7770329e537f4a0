package com.dalteren;

/**
 * Values every screen shares: the back-end's address, the logged-in user and role, the network flag,
 * and the operator lists. Each *_spinnername list lines up by index with its *_spinnercode list, and
 * entry 0 of each is the "select" choice.
 */
public class CommonValue {

	/** The back-end's web services; every call appends "X.asmx/method?..." to it. */
	public static String url = "http://localhost:8080/";

	/** Set by the login: the user id, and the role ("Retailer", "Dealer", "API" or "END") in both type and status. */
	public static String username, type, status;

	/** Set from ConnectivityManager when the start and login screens open; requests are only queued while it is true. */
	public static boolean internet_status;

	/**
	 * Names pair by index with mob_spinnercode, so a name added or removed needs its code at the
	 * same index.
	 */
	public static String[] mob_spinnername = {"Select Operaor","AIRCEL","AIRTEL","BSNL Recharge","BSNL Validity","BSNL-TOPUP","IDEA","MTS","RELIANCE CDMA","RELIANCE GSM","DOCOMO GSM","DOCOMO CDMA","DOCOMO Special","UNINOR","UNINOR STV","VODAFONE","Tata Walky"};
	/**
	 * Codes repeat (BR twice, T twice), so a code does not lead back to a single name.
	 */
	public static String[] mob_spinnercode = {"0","AC","A","BR","BR","B","I","M","RC","RG","T","T","TS","U","US","V","TW"};

	/** Postpaid mobile and landline operators. */
	public static String[] post_spinnername = {"Select Operator","AIRTEL POSTPAID","BSNL POSTPAID","IDEA POSTPAID","VODAFONE POSTPAID","AIRTEL LANDLINE","BSNL LANDLINE","MTNL LANDLINE"};
	public static String[] post_spinnercode = {"0","PA","PB","PI","PV","LA","LB","LM"};

	public static String[] dth_spinnername = {"Select Operator","AIRTEL DTH","BIG TV","DISH TV","SUN DIRECT","TATA SKY","VIDEOCON D2H"};
	public static String[] dth_spinnercode = {"0","DA","DB","DD","DS","DT","DV"};

	public static String[] data_spinnername = {"Select Operator","MTS MBLAZE","RELIANCE NETCONNECT","TATA PHOTON PLUS"};
	public static String[] data_spinnercode = {"0","CM","CR","CT"};

	/** Every operator above, after one "select" entry; the report screens rename entry 0 to their "all" choice. */
	public static String[] all_spinnername = join(mob_spinnername, post_spinnername, dth_spinnername, data_spinnername);
	/**
	 * join keeps entry 0 of the first list only, so names and codes still line up: 1 + 16 + 7 + 6
	 * + 3 = 33 entries each.
	 */
	public static String[] all_spinnercode = join(mob_spinnercode, post_spinnercode, dth_spinnercode, data_spinnercode);

	/**
	 * The texts of an SMS recharge; [0] is the command "opcode number amount".
	 */
	public static String[] getCommonText(String opcode, String number, String amount) {
		// Only one text is built; callers read [0].
		return new String[]{opcode + " " + number + " " + amount};
	}

	/**
	 * Needs at least one list, each holding at least its entry 0; no lists, or an empty one,
	 * throws.
	 */
	private static String[] join(String[]... lists) {
		java.util.List<String> all = new java.util.ArrayList<String>();
		all.add(lists[0][0]);
		for (String[] list : lists) {
			// subList(1, length) drops each list's own "select" entry.
			all.addAll(java.util.Arrays.asList(list).subList(1, list.length));
		}
		return all.toArray(new String[0]);
	}
}
