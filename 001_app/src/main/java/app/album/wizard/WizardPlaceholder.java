package app.album.wizard;

/**
 * Declares no members.
 */
public class WizardPlaceholder {
}
