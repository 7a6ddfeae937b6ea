package sms;

/** The app's settings with their defaults; SMS reads the saved ones back at start. */
public final class AppSettings {
	/** The chosen telco, -1 when none is chosen. */
	public static byte telco = -1;
	public static String telcoInfo = "";
	/** The saved place of the film schedule, " " when none is saved. */
	public static String locationId = " ";
	public static String locationName = "";
	/** The lottery day sent when none is picked; empty asks for the latest. */
	public static String selectedDay = "";
	public static int defaultLevel = 0;
	public static byte flagByte = 0;
	public static int pageSize = 10;
	/** The height of two-line rows, and the page size of pictures. */
	public static int twoLineRowHeight = 30;
	/** The height of article rows in the sections without a search form, and of telco rows. */
	public static int articleRowHeight = 24;
	public static int rowHeight = 18;
	/** The height of link rows in stories, advice and stocks. */
	public static int linkRowHeight = 22;
	/** The height of a football match's channel rows. */
	public static int channelRowHeight = 18;
	/** The folders that songs and pictures are saved into, empty until one is chosen. */
	public static String musicPath = "";
	public static String picturePath = "";
	public static final String telcoKey = "telco";
	public static final String telcoInfoKey = "telcoInfo";
	public static final String locationIdKey = "locationId";
	public static final String locationNameKey = "locationName";
	public static final String musicPathKey = "musicPath";
	public static final String picturePathKey = "picturePath";
	/** The content server; it runs on this machine by default. */
	public static String serverUrl = "http://localhost:8080/";
}
