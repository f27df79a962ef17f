package com.jallerel.util.nr;

/** Base of the state kept between the iterations of the numerical methods here. */
public class NumericBase {
}
