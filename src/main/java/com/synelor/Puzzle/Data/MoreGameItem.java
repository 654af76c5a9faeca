/*
 * Plain holder pairing a file name with a package name.
 */
package com.synelor.Puzzle.Data;

public class MoreGameItem {
	public String FileName;
	public String PackageName;
}
