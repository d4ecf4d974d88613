package test;

/*
 * Base interface, it's only purpose is to make
 * windowManager typesafe
 */

public interface WindowHandler {
 
}
