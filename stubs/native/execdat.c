/* Stand-in for the game's native library libexecdat, which Dat loads at start: empty on purpose. */
