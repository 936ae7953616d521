/*
 * Robolectric tests of the app's language: picking French in the Menu changes the active language,
 * the UI strings and the game rules, and the choice survives a new start. At start, the device
 * locale's language is used when its files ship, otherwise English. The language is process-wide
 * static state, so newStart and restore reset it to English.
 */
package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.appStrings;
import app.tools.language;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the language in the Menu, and the language the app starts in.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest
{
	/**
	 * Captured when each test instance is built, before any test changes the default locale, so
	 * that restore can put it back.
	 */
	private final Locale	deviceLocale = Locale.getDefault();

	/** A new process starts with the language class as it is loaded: English. */
	private static appDriver newStart(appDriver app)
	{
		// Reset before onCreate so that any language seen afterwards comes from startup, not from
		// the previous run's static state.
		language.setActiveLanguage(language.LANG_ENGLISH);
		app.app.onCreate();
		return new appDriver(false);
	}

	@After
	public void restore()
	{
		Locale.setDefault(deviceLocale);
		language.setActiveLanguage(language.LANG_ENGLISH);
	}

	@Test
	public void choosingFrenchChangesTheStringsAndRulesAndIsBackAfterANewStart()
	{
		appDriver	app = new appDriver(false);
		int			klondike = app.gameIndex("Klondike");

		// Menu, second page, Language: English and French ship, in the order of their codes.
		app.tap(432, 770);
		app.tap(420, 713);
		// Menu rows lie 45 pixels apart from y = 60, and the +20 aims inside a row: row 8 opens
		// Language, then row 1 picks French.
		app.tap(240, 60 + 45 * 8 + 20);
		app.tap(240, 60 + 45 + 20);
		assertEquals(language.LANG_FRENCH, language.getActiveLanguage());
		assertEquals("Fermer", appStrings.getString(appStrings.APP_STR_MENU_CLOSE));
		assertTrue(app.game().newRulesForGame(klondike, true).contains("en alternant rouge et noir"));
		// newStart forces English first, so French here must come from the saved choice.
		app = newStart(app);
		assertEquals(language.LANG_FRENCH, language.getActiveLanguage());
		assertEquals("Fermer", appStrings.getString(appStrings.APP_STR_MENU_CLOSE));
	}

	@Test
	public void theDeviceLanguageIsTakenWhereItsFilesShipElseEnglish()
	{
		appDriver	app = new appDriver(false);

		Locale.setDefault(Locale.FRENCH);
		app = newStart(app);
		assertEquals(language.LANG_FRENCH, language.getActiveLanguage());
		assertEquals("Fermer", appStrings.getString(appStrings.APP_STR_MENU_CLOSE));
		// German has no shipped files, so startup falls back to English.
		Locale.setDefault(Locale.GERMAN);
		app = newStart(app);
		assertEquals(language.LANG_ENGLISH, language.getActiveLanguage());
		assertEquals("Close", appStrings.getString(appStrings.APP_STR_MENU_CLOSE));
	}
}
