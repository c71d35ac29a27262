/*
 * List of cells that supports membership checks, picking the middle cell and printing.
 */
package com.dordador.popdiamond;

import java.util.ArrayList;

public class Match extends ArrayList<Coord>{
	/**
	 * Coord has no equals override, so this matches only the same object, not an equal position.
	 */
	public boolean isMatched(Coord coord){
		return contains(coord);
	}
	
	/**
	 * Returns null when the list is empty; otherwise it returns index size/2, for example index 1
	 * of 3 or index 2 of 4.
	 */
	public Coord getMidSquare(){
		Coord mid_square=null;
		
		if(this.size()>0){
			mid_square=this.get(this.size()/2);
		}
		
		return mid_square;
	}
	
	@Override
	public String toString(){
		String retVal = "Matches: ";
		
		for(int i =0; i<this.size(); ++i){
			retVal += "("+this.get(i).x+", "+this.get(i).y+")";
		}
		
		return retVal;
	}
}
