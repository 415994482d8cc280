/*
 * Holds constant preference key names, whose strings equal their field names, and three ascending
 * tiers each of bite, infection and potion amounts.
 */
package sylaza.face.ageapp.face;

public class SYLAZA_ALAppConstants {
    //Zombify
    public static final String PREFERENCE_ZOMBIFY_BITE_NUM = "PREFERENCE_ZOMBIFY_BITE_NUM";
    public static final String PREFERENCE_ZOMBIFY_INFECTION_NUM = "PREFERENCE_ZOMBIFY_INFECTION_NUM";
    public static final String PREFERENCE_WOLFIFY_POTION_NUM = "PREFERENCE_WOLFIFY_POTION_NUM";

    /**
     * Each group rises from tier one to three, e.g. bite amounts 40, 120 and 250.
     */
    public static final int  NUM_BITE1 = 40;
    public static final int  NUM_BITE2 = 120;
    public static final int  NUM_BITE3 = 250;

    public static final int  NUM_INFECTION1 = 4;
    public static final int  NUM_INFECTION2 = 10;
    public static final int  NUM_INFECTION3 = 24;

    public static final int  NUM_POTION_BOTTLE = 200;
    public static final int  NUM_POTION_JUG = 600;
    public static final int  NUM_POTION_BARREL = 1250;

}
