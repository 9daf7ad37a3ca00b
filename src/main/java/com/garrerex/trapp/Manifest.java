/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.garrerex.trapp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.garrerex.trapp.permission.C2D_MESSAGE";
	}
}
