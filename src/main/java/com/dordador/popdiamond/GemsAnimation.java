/*
 * Keeps an animation clock that starts at zero and two preset timing values of .5 and .3.
 */
package com.dordador.popdiamond;

public class GemsAnimation {
	double _animTime;
	double _popUpTime;
	double _popSnapTime;
	
	public GemsAnimation(PopDiamondPower diamond){
		_animTime = 0;
		_popUpTime = .5;
		_popSnapTime = .3;
		
	}
	
	public void draw(double deltaT, int circle_x, int circle_y, int Color, int size, int pop_rate){}
	
}
