/*
 * Wraps a reflective method call as a one-argument action. MethodAction keeps a target object and
 * a Method, and invoke passes its argument to CezanneReflection.invoke2. Checked throwables from
 * that call come back wrapped in RuntimeException.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Method;

@CodeGroup("cezanne-core")
public abstract class ActionBase {
	
	public static abstract class Action2<ARG1> extends ActionBase {
		public abstract void invoke(ARG1 argument);
	}
	
	public static class MethodAction<ARG1> extends Action2<ARG1> {
		
		protected Object target;
		protected Method method;
		
		public MethodAction(Object target, Method method) {
			this.target = target;
			this.method = method;
		}
		
		@Override
		@CezanneReferenceInfo(id = 43, target = CezanneReferenceTarget.DYNAMIC)
		public void invoke(ARG1 argument) {
			try {
				CezanneReflection.invoke2(method, target, argument);
			} catch (RuntimeException ex) {
				// Runtime exceptions are rethrown as they are, so callers see the original type
				// without an extra wrapper.
				throw ex;
			} catch (Throwable th) {
				// Every other throwable, errors included, is wrapped so that invoke can keep its
				// unchecked signature.
				throw new RuntimeException(th);
			}
		}
		
	}
	
}
