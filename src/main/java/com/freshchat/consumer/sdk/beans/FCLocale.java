package com.freshchat.consumer.sdk.beans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * With a plain Gson, JSON keys map to these field names exactly, so renaming a field changes which
 * key is read. Setters return this so they can be chained.
 */
public class FCLocale {

	private long localeId;

	private String language;

	private String script;

	private String region;

	private String country;

	private String variant;

	private String extension;

	private String displayCode;

	private String displayName;

	private String direction;

	/**
	 * Gson returns null for null or empty input as well as when a syntax error is caught. Keys
	 * missing from the JSON leave their string fields null and localeId at 0. Only
	 * JsonSyntaxException is caught; other Gson failures propagate to the caller.
	 */
	public static FCLocale fromString(String json) {
		try {
			return new Gson().fromJson(json, FCLocale.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @return the displayCode
	 */
	public String getDisplayCode() {
		return displayCode;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @return the localeId
	 */
	public long getLocaleId() {
		return localeId;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @return the script
	 */
	public String getScript() {
		return script;
	}

	/**
	 * @return the variant
	 */
	public String getVariant() {
		return variant;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public FCLocale setCountry(String country) {
		this.country = country;
		return this;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public FCLocale setDirection(String direction) {
		this.direction = direction;
		return this;
	}

	/**
	 * @param displayCode
	 *            the displayCode to set
	 */
	public FCLocale setDisplayCode(String displayCode) {
		this.displayCode = displayCode;
		return this;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public FCLocale setDisplayName(String displayName) {
		this.displayName = displayName;
		return this;
	}

	/**
	 * @param extension
	 *            the extension to set
	 */
	public FCLocale setExtension(String extension) {
		this.extension = extension;
		return this;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public FCLocale setLanguage(String language) {
		this.language = language;
		return this;
	}

	/**
	 * @param localeId
	 *            the localeId to set
	 */
	public FCLocale setLocaleId(long localeId) {
		this.localeId = localeId;
		return this;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public FCLocale setRegion(String region) {
		this.region = region;
		return this;
	}

	/**
	 * @param script
	 *            the script to set
	 */
	public FCLocale setScript(String script) {
		this.script = script;
		return this;
	}

	/**
	 * @param variant
	 *            the variant to set
	 */
	public FCLocale setVariant(String variant) {
		this.variant = variant;
		return this;
	}

	@Override
	public String toString() {
		// Null fields print as the text null. localeId is wrapped in quotes like the string
		// fields.
		return "FCLocale{" +
				"localeId='" + localeId + '\'' +
				", language='" + language + '\'' +
				", script='" + script + '\'' +
				", region='" + region + '\'' +
				", country='" + country + '\'' +
				", variant='" + variant + '\'' +
				", extension='" + extension + '\'' +
				", displayCode='" + displayCode + '\'' +
				", displayName='" + displayName + '\'' +
				", direction='" + direction + '\'' +
				'}';
	}
}
