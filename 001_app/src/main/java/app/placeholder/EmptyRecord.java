package app.placeholder;

/**
 * Class with no members; declaring it adds no state or behaviour.
 */
public class EmptyRecord {
	
}
