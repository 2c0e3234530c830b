/*
 * Holds one public, non-final static string naming a package.
 */
package app.constants;

public class Constants {

    public static String PACKAGE_NAME = "com.selrador.sdk";

}
