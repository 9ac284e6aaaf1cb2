/*
 * Abstract AppCompat activity base with no members; concrete subclasses must implement the Zebra
 * scanner and activity interfaces.
 */
package be.solbetix.pickapp.Activities;

import androidx.appcompat.app.AppCompatActivity;

import be.solbetix.pickapp.Interfaces.ActivityInterface;
import be.solbetix.pickapp.Interfaces.ZebraScannerInterface;

public abstract class CustomAppCompatActivity extends AppCompatActivity implements ZebraScannerInterface, ActivityInterface {

}
