package com.dorrorix;

/**
 * The name under which the application starts the game stub; Dat's loading code runs.
 */
public class ProxyApplication extends Dat {
}
