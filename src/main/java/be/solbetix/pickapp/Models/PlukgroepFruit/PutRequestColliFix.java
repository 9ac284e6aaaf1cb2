package be.solbetix.pickapp.Models.PlukgroepFruit;

/**
 * Three colli-fix options that the fruit PutRequest turns into 0, 1 and 2.
 */
public enum PutRequestColliFix
{
    NONE,
    TAKE_COLLI_CODE_AMOUNT,
    TAKE_FRUIT_CODE_AMOUNT
}
