package app.web.api;

/**
 * Declares no members; the base URLs used by these calls come from ApiUrls.
 */
public class ApiConstants {
}
