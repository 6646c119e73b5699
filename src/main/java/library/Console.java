/*
 * Prints the given text to standard output as one line.
 */
package library;

public class Console{
    public static void line(String s){ System.out.println(s); }
}
