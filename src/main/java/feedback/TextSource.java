package feedback;

/**
 * Supplies extra text for the feedback report.
 */
public interface TextSource
{
	/// extra text added to the feedback report, or null
	String getText();
}
