/*
 * Formats today's date in the system time zone.
 */
package datetime;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Datetime {
    /** Today as dd/MM/yyyy. */
    public static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
