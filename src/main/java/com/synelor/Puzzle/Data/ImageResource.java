/*
 * Plain holder of a resource's name, info text and file path.
 */
package com.synelor.Puzzle.Data;

public class ImageResource {
	public String ResName;
	public String ResInfo;
	public String ResFilePath;
}
