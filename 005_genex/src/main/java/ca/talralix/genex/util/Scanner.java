package ca.talralix.genex.util;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tokenizer that converts a big string into an iterator on lines,
 * sentences or tokens.
 *
 */
public class Scanner implements Iterator
{
	/**
	 * Group 1 is a line without its newline, and the $ branch catches a last line that has none.
	 * Input ending in "\n" also yields a final empty token.
	 */
	public static final Pattern LINE_BY_LINE_PATTERN =
		Pattern.compile( "(.*?)(?:(?:\\n)|(?:$))" );
	
	private Matcher matcher;
	private String current;

	public Scanner( Pattern pattern, CharSequence input )
	{
		matcher = pattern.matcher( input );
		// Reads ahead one match so hasNext() is right before the first next().
		inc();
	}
	
	public boolean hasNext()
	{
		if ( null != current )
		{
			return true;
		}
		return false;
	}

	public Object next()
	{
		String token = current;
		inc();
		return token;
	}
	
	public String nextToken()
	{
		String token = current;
		inc();
		return token;
	}
	
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
	
	// Moves to the next match; a null token marks the end of the input.
	private void inc()
	{
		if ( matcher.find() )
		{
			// Any pattern passed in must define group 1.
			current = matcher.group( 1 );
		}
		else
		{
			current = null;
		}
	}
	
	/**
	 * For Testing Only!
	 */
	public static void main( String[] args ) throws Exception
	{
		String text =
			  "Jane\n"
			+ "Marie\n"
			+ "Doe\n";
		System.out.println( "Runnning..." );
		Iterator it = new Scanner( LINE_BY_LINE_PATTERN, text );
		while ( it.hasNext() )
		{
			System.out.println( it.next() );
		}
	}
}
