/*
 * Holds process-wide static state shared by any caller: two string lists that start null and three
 * flags that start false.
 */
package sylaza.face.ageapp.appicon;

import java.util.ArrayList;

public class SYLAZA_Java_Grid_Utils {
    public static ArrayList<String> packArr = null;
    public static ArrayList<String> packArr2 = null;
    public static boolean packageisLoad = false;
    public static boolean packageisLoad2 = false;
    public static boolean load = false;
}
