package com.ibm.etools.subuilder.core.parser;

/*
 * Stand-in (stubs/) for a parsed function parameter of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served.
 */
public class UDFParameterInfo extends ParameterInfo {
}
