/*
 * List of Match groups. isMatched stops at the first group that holds the same Coord object and
 * returns false when the list is empty.
 */
package com.dordador.popdiamond;

import java.util.ArrayList;

public class MultipleMatch extends ArrayList<Match>{

	public boolean isMatched(Coord coord){
		int matchSize = this.size();
		boolean retVal = false;
	
		for(int i=0; i<matchSize; ++i){
			if(this.get(i).isMatched(coord)){
				retVal=true;
				break;
			}
		}
		
		return retVal;
	}
}
