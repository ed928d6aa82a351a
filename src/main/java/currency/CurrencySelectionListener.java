package currency;

/**
 * Currency selection listener, attach this to get notified when a currency is selected.
 */
public interface CurrencySelectionListener
{
    /**
     * Receives the currency from the clicked row of the filtered list.
     */
    void onCurrencySelected(Currency2 currency);
}
