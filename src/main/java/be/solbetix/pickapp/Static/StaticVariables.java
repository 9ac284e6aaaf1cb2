/*
 * Holds process-wide mutable static state shared across the app: the API scheme and version
 * number, the preference file names GeneralHelper opens, location and activity tracking flags and
 * readings, the active scanner, the selected harvest group and template, and deprecated list-item
 * caches. Nothing here is persisted, so each value starts again from its initializer when the
 * process restarts. Callers read and assign the fields directly.
 */
package be.solbetix.pickapp.Static;

import be.solbetix.pickapp.CustomViews.ListItem;
import be.solbetix.pickapp.Interfaces.ScannerSetupInterface;
import be.solbetix.pickapp.Models.LocationTracking;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.Registration.HarvestGroupTemplate;
import be.solbetix.pickapp.Models.VersionGetResponse;

import java.util.ArrayList;

public class StaticVariables {

    public static String ApiCommunicationProtocol = "https";

    /**
     * These names identify the stored preference files; changing one leaves settings saved under
     * the old name unreachable.
     */
    public static String SettingsPreferenceFile = "be.solbetix.timeapp.Settings";
    public static String ApiPreferenceFile = "be.solbetix.timeapp.ApiSettings";
    public static String AuthenticationPreferenceFile = "be.solbetix.timeapp.Authentication";
    public static String DebugTagLogUtils = "Pickapp";
    public static int ApiVersionID = 2;

    public static LocationTracking LocationTracking = new LocationTracking();
    public static boolean DoLocationTracking = false;
    public static String IntentNameProviderIssue = "pickapp-gps-issue";

    /**
     * Null until a scanner setup is assigned, so readers must check for null first.
     */
    public static ScannerSetupInterface Scanner = null;

    public static boolean ForceTextinputToScanInputField = true;
    public static boolean OpenGroupAutomatically = true;

    @Deprecated
    public static ArrayList<ListItem> PersoneelListitems = new ArrayList<>();
    @Deprecated
    public static ArrayList<ListItem> FruitCodeListitems = new ArrayList<>();
    @Deprecated
    public static ArrayList<ListItem> ColliCodeListitems = new ArrayList<>();

    @Deprecated
    public static int GetPersoneelCount(){
        // Returns one less than the list size, e.g. 5 items give 4, while a null or empty list
        // gives 0 rather than -1; GetColliCodeCount and GetFruitCodeCount apply the same rule to
        // their own lists.
        if (PersoneelListitems != null && PersoneelListitems.size() != 0){
            return PersoneelListitems.size() - 1;
        }else{
            return 0;
        }
    }

    public static int GetColliCodeCount(){
        if (ColliCodeListitems != null && ColliCodeListitems.size() != 0){
            return ColliCodeListitems.size() - 1;
        }else{
            return 0;
        }
    }

    public static int GetFruitCodeCount(){
        if (FruitCodeListitems != null && FruitCodeListitems.size() != 0){
            return FruitCodeListitems.size() - 1;
        }else{
            return 0;
        }
    }

    /**
     * Null means no group or template has been selected yet.
     */
    public static Plukgroep SelectedPlukgroep = null;
    public static HarvestGroupTemplate SelectedTemplate = null;

    public static boolean LocationAllowed = false;
    public static VersionGetResponse VersionGetResponse = null;

    public static boolean DisableBack = false;

    public static boolean ActivityTrackingListenerEnabled = false;

    /**
     * Each reading stays null until assigned, so unboxing one without a null check throws
     * NullPointerException.
     */
    public static Integer ActivityTracking_IN_VECHICLE = null;
    public static Integer ActivityTracking_ON_BICYCLE = null;
    public static Integer ActivityTracking_ON_FOOT = null;
    public static Integer ActivityTracking_RUNNING = null;
    public static Integer ActivityTracking_STILL = null;
    public static Integer ActivityTracking_TILTING = null;
    public static Integer ActivityTracking_UNKOWN = null;
    public static Integer ActivityTracking_WALKING = null;
    public static Integer ActivityTracking_MOST_PROBABLE_ACTIVITY = null;

    public static boolean AntiDozeServiceEnabled = false;
}
