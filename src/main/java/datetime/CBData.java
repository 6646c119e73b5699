/*
 * Builds the vendor endpoint URLs from one base address, so changing SERVER moves every call.
 */
package datetime;

/**
 * The vendor server's address and its calls.
 */
public class CBData {
    public static final String SERVER = "http://vendor.example";

    public static String checkcrack() {
        return SERVER + "/checkcrack";
    }

    public static String checkactive() {
        return SERVER + "/checkactive";
    }
}
