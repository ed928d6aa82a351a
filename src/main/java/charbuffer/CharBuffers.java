/*
 * Gives each thread its own lazily created 1024-char scratch array through a ThreadLocal.
 */
package charbuffer;

public final class CharBuffers
{
	public static final ThreadLocal<char[]> buffer = new ThreadLocal<char[]>()
	{
		@Override
		public final char[] initialValue()
		{
			return new char[1024];
		}
	};
}
