/*
 * Holds a single BigDecimal exchange rate, which is zero unless set through the two-argument
 * constructor.
 */
package currency;

import java.math.BigDecimal;

public final class ExchangeRate
{
	/**
	 * Exchange rate of this currency.
	 */
	public BigDecimal rate = BigDecimal.ZERO;

	public ExchangeRate()
	{
	}

	public ExchangeRate(String code, BigDecimal rate)
	{
		code.toUpperCase();
		this.rate = rate;
	}
}
