/*
 * Empty type with no members, used as getBanner's return type.
 */
package com.Elrerel.Adventure.Speed.Ball;

public class AdView
{
	
}
