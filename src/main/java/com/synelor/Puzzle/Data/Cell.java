/*
 * Serializable row and column pair with no setters; equals and hashCode both use only the two
 * numbers, so equal cells act as one key in sets and maps.
 */
package com.synelor.Puzzle.Data;

import java.io.Serializable;

public class Cell implements Serializable{

	private static final long serialVersionUID = 4277237000837425634L;
	private int RowNo;
	private int ColNo;
	public Cell(int rowNo, int colNo) {
		super();
		this.RowNo = rowNo;
		this.ColNo = colNo;
	}
	public int getRowNo() {
		return RowNo;
	}
	public int getColNo() {
		return ColNo;
	}
	@Override
	public String toString() {
		return "Cell [RowNo=" + RowNo + ", ColNo=" + ColNo + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Column is mixed in before row, e.g. row 1, column 2 gives 31*(31+2)+1 = 1024.
		result = prime * result + ColNo;
		result = prime * result + RowNo;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Cell other = (Cell) obj;
		if (ColNo != other.ColNo)
			return false;
		if (RowNo != other.RowNo)
			return false;
		return true;
	}

}
