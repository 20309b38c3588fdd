/*
 * Describes a Java class through its attributes, its class object and a parent descriptor.
 */
package app.reflect;

import app.Attribute;

public interface TypeDescriptor {

	public TypeDescriptor getParent();
	
	public Attribute[] getAttributes();
	
	public Class<?> getJavaClass(); 
	
}
