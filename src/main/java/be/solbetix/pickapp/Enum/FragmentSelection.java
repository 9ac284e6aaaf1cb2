package be.solbetix.pickapp.Enum;

/**
 * Screens the app can switch between. ERROR_* entries are error screens.
 */
public enum FragmentSelection
{
    //General error
            ERROR_GENERAL,
    //Camera not accessible error
            ERROR_CAMERA,
    //App version not aligned with api version error
            ERROR_VERSION_NUMBER,
    //Linking device fragment
    LINK_DEVICE,
    //Groep selectie
    GROEP_SELECTIE,
    //Create groep
    GROEP_CREATE,
    //Template selectie fragment
            TEMPLATE_SELECTIE,
    //Overzicht personeelslijst
            OVERZICHT_PERSONEEL,
    //Details over harvestgroup
            OVERZICHT,
    //Personeel scannen
            SCAN_ADD,
    //Personeel uitschrijven
            SCAN_REMOVE,
    SCAN_LINK_DEVICE,
    //Settings
    SETTINGS_PINCODE,
    SETTINGS,
    ZEBRA_SCAN,

}
