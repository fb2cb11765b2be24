/**
 * Stand-in for the maker's application framework: it starts and stops the components of one application.
 */
module ln.application {
	
	exports ln.application;
	exports ln.application.spi;
	
}
