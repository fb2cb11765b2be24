/**
 * Stand-in for the maker's base data types, with the locale manager's package ln.base_locale.
 */
module ln.base_data {
	
	exports ln.base_data.i18n;
	exports ln.base_data.text;
	exports ln.base_data.time.point;
	exports ln.base_locale;
	
}
