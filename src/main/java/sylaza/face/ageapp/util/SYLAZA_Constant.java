/*
 * Holds app-wide static settings and shared state: a temporary photo file and its name, the
 * default aging effect, fully qualified effect class names, view heights, a from code and one
 * edit-data object. Because every member is static, all screens read and write the same values.
 */
package sylaza.face.ageapp.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ly.appt.oldify.OldifySoundEffects;
import ly.appt.oldify.effects.Beard;
import ly.appt.oldify.effects.CrossEffectBeardify;
import ly.appt.oldify.effects.CrossEffectFatify;
import ly.appt.oldify.effects.CrossEffectStacheify;
import ly.appt.oldify.effects.Sweat;
import ly.appt.oldify.effects.Year20;
import ly.appt.oldify.effects.Year40;
import ly.appt.oldify.effects.Year60;
import ly.appt.oldify.effects.Year80;
import ly.appt.oldify.effects.Year99;

import sylaza.face.ageapp.face.SYLAZA_EditData;
import sylaza.face.ageapp.face.SYLAZA_OldifyModel;

public class SYLAZA_Constant {


    public static File mFileTemp;

    public static String TEMP_PHOTO_FILE_NAME = "Temp";

    public static final String OldifyModel_Package    = SYLAZA_OldifyModel.class.getName();
    public static final String OldifySoundEffect_Package    = OldifySoundEffects.class.getName();

    /**
     * The default is given twice and both must agree: the mode YEAR_60 here matches the Year60
     * class name below.
     */
    public static final int Default_Effect=SYLAZA_OldifyModel.YEAR_60;
    public static final String Default_Effect_Package    = Year60.class.getName();

    public static final String YEAR_20_Package    = Year20.class.getName();
    public static final String YEAR_40_Package    = Year40.class.getName();
    public static final String YEAR_60_Package    = Year60.class.getName();
    public static final String YEAR_80_Package    = Year80.class.getName();
    public static final String YEAR_99_Package    = Year99.class.getName();
    public static final String Beard_Package    = Beard.class.getName();
    public static final String Sweat_Package    = Sweat.class.getName();
    public static final String CBeardify_Package    = CrossEffectBeardify.class.getName();
    public static final String CFatify_Package    = CrossEffectFatify.class.getName();
    public static final String CStacheify_Package    = CrossEffectStacheify.class.getName();

    public static int ViewHeight=400;


    /**
     * Copied once when the class initializes, so later changes to ViewHeight do not reach
     * GlHeight.
     */
    public static int GlHeight=ViewHeight;

    public static int from;

    /**
     * Lists the effect class names in the order 20, 40, 60, 80 and 99 years, then sweat. Beard and
     * the cross effects are defined above but are not in this list.
     */
    public static ArrayList<String> aleffect=new ArrayList<>(Arrays.asList(YEAR_20_Package,YEAR_40_Package,YEAR_60_Package,YEAR_80_Package,YEAR_99_Package,Sweat_Package));

    /**
     * Created once at class load and shared by every caller.
     */
    public static SYLAZA_EditData EditData=new SYLAZA_EditData();
}
