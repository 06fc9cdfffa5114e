package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.NullSentinels;
import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>
 * A chain of reflective method calls on a {@link CezanneDefaultsProviderBase}, described by a
 * <code>String</code> path.
 * <p>
 * Each step names a method, optionally followed by <code>String</code> parameters in parentheses.
 * The first step receives the {@link StyleSelector}, every further step the result of the previous one,
 * as its first argument. The result of the whole chain is cached.
 */
@CodeGroup("cezanne-core")
public class CallChain {

	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	protected CezanneDefaultsProviderBase target;
	protected String path;
	protected List<CallStep> steps;
	protected Object cachedResult;

	public CallChain(CezanneDefaultsProviderBase newTarget, String newPath) {
		target = newTarget;
		path = newPath;
	}

	/**
	 * Evaluate the <i>whole</i> call chain.
	 * <p>
	 * When building or applying the <code>{@link CallStep}s</code> fails, the failure is cached,
	 * so later calls return the cached value instead of searching the methods again.
	 * 
	 * @param context The active StyleSelector
	 * @throws RuntimeException when a {@link CallStep} could not be found or applied.
	 */
	public Object evaluate(StyleSelector context) {
		try {
			if (cachedResult != null)
				return NullSentinels.unwrapNull(cachedResult);
		} catch (Exception exception) {
			throw exception;
		}
		// generate call steps
		if (steps == null) {	// first call of this chain
			try {
				steps = new ArrayList<CallStep>();
				Class<?> valueType = StyleSelector.class;
				StringTokenizer tokens = new StringTokenizer(path, "");
				while (tokens.hasMoreTokens()) {
					String methodName = tokens.nextToken();
					List<String> parameters = null;
					int start = methodName.indexOf('(');
					if (start != -1) {
						int end = methodName.indexOf(')', start + 1);
						if (end == -1)
							throw new RuntimeException(MESSAGES[2] + path + MESSAGES[0]);
						StringTokenizer paramTokens = new StringTokenizer(methodName.substring(start + 1, end));
						methodName = methodName.substring(0, start);
						parameters = new ArrayList<String>();
						while (paramTokens.hasMoreTokens())
							parameters.add(paramTokens.nextToken());
					}
					CallStep step = new CallStep(target, methodName, valueType, parameters);
					steps.add(step);
					valueType = step.returnType();
				}
			} catch (Exception e) {
				steps = null;	// call steps no longer defined
				cachedResult = NullSentinels.wrapNull(null);	// so it is tested only once
				throw new RuntimeException(MESSAGES[1] + target.getClass().getName() + "" + path + "", e);
			}
		}
		// evaluate
		Object result = null;
		try {
			result = context;
			for (CallStep step : steps)
				result = step.apply(result);
		} catch (RuntimeException e) {
			cachedResult = NullSentinels.wrapNull(null);
			throw e;	// call steps are illegal
		}

		if (result instanceof ObjectHolder)
			result = new UIDefaultsResolver.HeldValue(context.resolveContext(), (ObjectHolder) result, context.getCurrentBracket());

		cachedResult = NullSentinels.wrapNull(result);
		return result;
	}

	/**
	 * Evaluate the call chain and, as long as the result is itself a <code>CallChain</code>,
	 * evaluate that one as well.
	 * 
	 * @param context The active StyleSelector
	 * @throws RuntimeException when a {@link CallStep} could not be found or applied.
	 */
	public Object evaluateNested(StyleSelector context) {
		Object result = evaluate(context);
		if (result instanceof CallChain)
			result = ((CallChain) result).evaluateNested(context);
		return result;
	}

	/** Reverses the XOR encoding of the message strings. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i=0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected static class CallStep {

		private static final String[] MESSAGES = { decode(""), decode("") };

		protected Object target;
		protected Method method;
		protected Object[] arguments;

		@CezanneReferenceInfo(id = 266, target = CezanneReferenceTarget.CEZANNE, enabled = true)
		public CallStep(Object newTarget, String methodName, Class<?> firstParameterType, List<String> parameters) {
			target = newTarget;
			if (parameters == null)
				parameters = Collections.emptyList();
			Class<?>[] paramTypes = new Class[1 + parameters.size()];
			Arrays.fill(paramTypes, String.class);
			paramTypes[0] = firstParameterType;
			try {
				method = CezanneReflection.getMethod2(target.getClass(), methodName, paramTypes);
			} catch (Exception e) {
				throw new RuntimeException(MESSAGES[1], e);
			}
			arguments = new Object[1 + parameters.size()];
			for (int i=0; i < parameters.size(); i++)
				arguments[i + 1] = parameters.get(i);
		}

		@CezanneReferenceInfo(id = 267, target = CezanneReferenceTarget.CEZANNE, enabled = true)
		public Object apply(Object firstParameterValue) {
			arguments[0] = firstParameterValue;
			try {
				return CezanneReflection.invoke2(method, target, arguments);
			} catch (Exception e) {
				throw new RuntimeException(MESSAGES[0] + method, e);
			}
		}

		public Class<?> returnType() {
			return method.getReturnType();
		}

		/** Reverses the XOR encoding of the message strings. */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i=0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 61;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 108;
						break;
					case 3:
						key = 12;
						break;
					default:
						key = 54;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

}
