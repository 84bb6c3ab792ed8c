/*
 * Immutable pair of strings; callers must allow for countryCode being null.
 */
package models;

/**
 * A language code with an optional (nullable) country code.
 */
public final class LocaleTag {

    public final String languageCode;

    public final String countryCode;

    public LocaleTag(final String languageCode, final String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }
}
