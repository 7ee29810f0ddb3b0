/**
 * logException prints the message and exception to standard output, then passes the same text to
 * logLine.
 */
public class Log {
   public static void logException(String message, Exception e) {
      System.out.println(message + " : " + e);
      logLine(message + " : " + e);
   }

   public static void logLine(String message) {
   }

   public static void logMessage(String message) {
   }
}
