/*
 * Declares an empty final helper class that has no members.
 */
package mlkit.common.tasks;

public final class TaskHelpers
{
}
