/*
 * Mutable public record for one board cell, holding its position, a direction pair, a type, a
 * status and a time value.
 */
package com.dordador.popdiamond;

public class Coord {
	public int x; 
	public int y;
	public int dir_x;
	public int dir_y;
	public int type;
	public int status;
	public double time; 
	
	/**
	 * The no-argument form sets every int to -1 and sets time to 0.0.
	 */
	public Coord(){
		x = -1; 
		y = -1;
		dir_x = -1;
		dir_y = -1;
		type = -1;
		status = -1;
		time = 0.0;
	}
	
	public Coord(int in_x, int in_y, int in_dir_x, int in_dir_y, int in_type, int in_status, double in_time){
		x = in_x; 
		y = in_y;
		dir_x = in_dir_x;
		dir_y = in_dir_y;
		type = in_type;
		status = in_status;
		time = in_time;
	}
}
