/*
 * Eight drag directions that getDirection can report, plus Unkown_Value.
 */
package com.mm.uc;

public enum Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, Unkown_Value
}
