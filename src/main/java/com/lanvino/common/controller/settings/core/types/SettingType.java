/*
 * Describes the type of a setting value and maps it to and from a string type id such as "INT",
 * "ARRAY<INT>" or "EMAP<a.b.Color,STR>". getType looks the id up in the static sTypes cache and,
 * on a miss, parses it with a recursive tokenizer-driven resolveType that calls the factory
 * methods (Boolean(), Array(...) and so on). Those factories build one shared instance per type
 * id, register it in sTypes and override getInstance to create the matching AbstractSettingValue
 * subclass. Two types are equal when their type ids are equal, and the id is computed once in the
 * private constructor from the base type and its parameters.
 */
package com.lanvino.common.controller.settings.core.types;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SettingType {

	private static final String TAG = "SettingType";

	/***** Singleton types management *****/
	private static Map<String, SettingType> sTypes = new HashMap<String, SettingType>();

	/**
	 * Returns the cached type for typeId, or parses and caches it. A failed parse returns null and
	 * caches nothing, so the same bad id is parsed and logged again on every call.
	 */
	public static SettingType getType(String typeId) {
		SettingType st = sTypes.get(typeId);
		if (st == null) {
			// For a fixed type the factory has already put the instance under its own id. The put
			// below repeats it under typeId, which for "BOOL" is the same key.
			st = SettingType.resolveType(typeId);
			if (st != null) {
				sTypes.put(typeId, st);
			}
		}
		return st;
	}

	/**
	 * Parses a type id without consulting the cache for the outermost id. Null or empty input logs
	 * and returns null. Delimiters are returned as tokens, so "KVP<STR,ARRAY<INT>>" becomes KVP,
	 * <, STR, ",", ARRAY, <, INT, >, >. Spaces are not delimiters: in "KVP<STR, INT>" the token "
	 * INT" matches no base type and the result is null.
	 */
	public static SettingType resolveType(String typeId) {
		if (TextUtils.isEmpty(typeId)) {
			SettingsLog.e(TAG, "resolveType(typeId) - typeId is empty");
			return null;
		}
		StringTokenizer st = new StringTokenizer(typeId,"<,>",true);
		return resolveType(st);
	}

	/**
	 * Recursive descent over the shared tokenizer. Each call consumes exactly the tokens of one
	 * type, which is one token for a parameterless type. The caller then checks for the following
	 * ",", or ">". Any syntax error or unknown class logs and returns null, and a null nested type
	 * makes the enclosing type null.
	 */
	private static SettingType resolveType(StringTokenizer st) {
		if (!st.hasMoreTokens()) {
			SettingsLog.e(TAG, "resolveType(tokenizer) - typeId is empty");
			return null;
		}

		String token = st.nextToken();
		EBaseType baseType = null;
		// The match is by prefix in declaration order, so "INTEGER" resolves to INT and "STRING"
		// to STR. "ESTR" still resolves to ESTR because it does not start with "STR".
		for (EBaseType et : EBaseType.values()) {
			if (token.startsWith(et.name())) {
				baseType = et;
				break;
			}
		}
		
		// LIST type IDs are handled as ARRAY types.
		if (baseType == null && token.startsWith("LIST"))
			baseType = EBaseType.ARRAY;
		
		if (baseType == null) {
			SettingsLog.e(TAG, "resolveType - could not determine base type for typeId: " + token);
			return null;
		}

		SettingType[] typeParams = null;

		switch (baseType) {
			case BOOL:
				return Boolean();
			case INT:
				return Integer();
			case LONG:
				return Long();
			case FLOAT:
				return Float();
			case STR:
				return String();
			case ESTR:
				return EncryptedString();
			case XML:
				return Xml();
			case VAR:
				return Variant();
			case VISMAP:
				return VisibilitiesMap();
			case ACC:
				return Account();
			case AT:
				return AccountTemplate();
			case ENUM:
				// Expects "<", a fully qualified class name, then ">". The name is loaded with
				// Class.forName, which matches the getName() form that getTypeId writes, so ids
				// produced here parse back to the same type.
				if (st.hasMoreTokens() && st.nextToken().equals("<")) {
					if (st.hasMoreTokens()) {
						String javaClassName = st.nextToken();
						Class<? extends Enum<?>> enumClass = null;
						try {
							enumClass = (Class<? extends Enum<?>>)Class.forName(javaClassName);
						}
						catch (ClassNotFoundException e) {
							SettingsLog.e(TAG, "resolveType - ENUM definition has unknown class name: " + javaClassName);
							return null;
						}
						if (!st.hasMoreTokens() || !st.nextToken().equals(">")) {
							SettingsLog.e(TAG, "resolveType - ENUM definition missing \">\"");
							return null;
						}
						return Enum(enumClass);
					}
					else {
						SettingsLog.e(TAG, "resolveType - ENUM definition missing class name");
						return null;
					}
				}
				else {
					SettingsLog.e(TAG, "resolveType - ENUM definition missing \"<\"");
					return null;
				}
			case ARRAY:
				// Recursion parses the element type, which may itself be parameterized, e.g.
				// "ARRAY<ARRAY<INT>>". The ">" is consumed even when the element failed, before
				// null is returned.
				if (st.hasMoreTokens() && st.nextToken().equals("<")) {
					typeParams = new SettingType[1];
					// The element type can be null if it fails to parse, in which case no ARRAY
					// type is built and null is returned.
					typeParams[0] = resolveType(st);
					if (!st.hasMoreTokens() || !st.nextToken().equals(">")) {
						SettingsLog.e(TAG, "resolveType - ARRAY definition missing \">\"");
						return null;
					}
					return typeParams[0] != null ? Array(typeParams[0]) : null;
				}
				else {
					SettingsLog.e(TAG, "resolveType - ARRAY definition missing \"<\"");
					return null;
				}
			case KVP:
				if (st.hasMoreTokens() && st.nextToken().equals("<")) {
					typeParams = new SettingType[2];
					// The fill with null is redundant because a new array already holds nulls. A
					// null key or value type makes the whole type null.
					typeParams[0] = typeParams[1] = null;
					typeParams[0] = resolveType(st);
					// The key type must be followed by "," before the value type is parsed.
					// "KVP<STR>" therefore fails here with the ">" token.
					if (st.hasMoreTokens() && st.nextToken().equals(",")) {
						typeParams[1] = resolveType(st);
						if (!st.hasMoreTokens() || !st.nextToken().equals(">")) {
							SettingsLog.e(TAG, "resolveType - KVP definition missing \">\"");
							return null;
						}
						return (typeParams[0] != null && typeParams[1] != null) ? KeyValuePair(typeParams[0], typeParams[1]) : null;
					}
					else {
						SettingsLog.e(TAG, "resolveType - KVP definition missing \",\"");
						return null;
					}
				}
				else {
					SettingsLog.e(TAG, "resolveType - KVP definition missing \"<\"");
					return null;
				}
			case EMAP:
				// The enum class comes first and the value type second ("EMAP<a.b.Color,INT>").
				// This is the same order generateTypeIdJavaTypesFirst writes, so an EMAP id
				// round-trips.
				if (st.hasMoreTokens() && st.nextToken().equals("<")) {
					if (st.hasMoreTokens()) {
						String javaClassName = st.nextToken();
						Class<? extends Enum<?>> enumClass = null;
						try {
							enumClass = (Class<? extends Enum<?>>)Class.forName(javaClassName);
						}
						catch (ClassNotFoundException e) {
							SettingsLog.e(TAG, "resolveType - EMAP definition has unknown class name: " + javaClassName);
							return null;
						}
						if (st.hasMoreTokens() && st.nextToken().equals(",")) {
							typeParams = new SettingType[1];
							typeParams[0] = resolveType(st);
							if (!st.hasMoreTokens() || !st.nextToken().equals(">")) {
								SettingsLog.e(TAG, "resolveType - EMAP definition missing \">\"");
								return null;
							}
							return typeParams[0] != null ? EnumMap(enumClass, typeParams[0]) : null;
						}
						else {
							SettingsLog.e(TAG, "resolveType - EMAP definition missing \",\"");
							return null;
						}
					}
					else {
						SettingsLog.e(TAG, "resolveType - EMAP definition missing class name");
						return null;
					}
				}
				else {
					SettingsLog.e(TAG, "resolveType - EMAP definition missing \"<\"");
					return null;
				}
			case ACLASS:
				// Same shape as ENUM, but the class is not required to be an enum: any loadable
				// class name is accepted.
				if (st.hasMoreTokens() && st.nextToken().equals("<")) {
					if (st.hasMoreTokens()) {
						String javaClassName = st.nextToken();
						Class<?> javaClass = null;
						try {
							javaClass = Class.forName(javaClassName);
						}
						catch (ClassNotFoundException e) {
							SettingsLog.e(TAG, "resolveType - ACLASS definition has unknown class name: " + javaClassName);
							return null;
						}
						if (!st.hasMoreTokens() || !st.nextToken().equals(">")) {
							SettingsLog.e(TAG, "resolveType - ACLASS definition missing \">\"");
							return null;
						}
						return AnnotatedClass(javaClass);
					}
					else {
						SettingsLog.e(TAG, "resolveType - ACLASS definition missing class name");
						return null;
					}
				}
				else {
					SettingsLog.e(TAG, "resolveType - ACLASS definition missing \"<\"");
					return null;
				}
			default :
		}

		return null;
	}


	/***** AbstractSettingValue and SettingType instantiation helpers *****/

	private static SettingType Boolean;
	/**
	 * Lazily creates the single BOOL type and registers it under "BOOL". The other parameterless
	 * factories below follow the same pattern with their own base type, value class and id.
	 */
	public static SettingType Boolean() {
		if (SettingType.Boolean == null) {
			EBaseType eBaseType = EBaseType.BOOL;
			SettingType.Boolean = new SettingType("Boolean", eBaseType, SettingBoolean.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingBoolean(this);
				}
			};
			sTypes.put(SettingType.Boolean.getTypeId(), SettingType.Boolean);
		}
		return SettingType.Boolean;
	}

	private static SettingType Integer;
	public static SettingType Integer() {
		if (SettingType.Integer == null) {
			EBaseType eBaseType = EBaseType.INT;
			SettingType.Integer = new SettingType("Integer", eBaseType, SettingInteger.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingInteger(this);
				}
			};
			sTypes.put(SettingType.Integer.getTypeId(), SettingType.Integer);
		}
		return SettingType.Integer;
	}

	private static SettingType Long;
	public static SettingType Long() {
		if (SettingType.Long == null) {
			EBaseType eBaseType = EBaseType.LONG;
			SettingType.Long = new SettingType("Long", eBaseType, SettingLong.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingLong(this);
				}
			};
			sTypes.put(SettingType.Long.getTypeId(), SettingType.Long);
		}
		return SettingType.Long;
	}

	private static SettingType Float;
	public static SettingType Float() {
		if (SettingType.Float == null) {
			EBaseType eBaseType = EBaseType.FLOAT;
			SettingType.Float = new SettingType("Float", eBaseType, SettingFloat.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingFloat(this);
				}
			};
			sTypes.put(SettingType.Float.getTypeId(), SettingType.Float);
		}
		return SettingType.Float;
	}

	private static SettingType String;
	public static SettingType String() {
		if (SettingType.String == null) {
			EBaseType eBaseType = EBaseType.STR;
			SettingType.String = new SettingType("String", eBaseType, SettingString.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingString(this);
				}
			};
			sTypes.put(SettingType.String.getTypeId(), SettingType.String);
		}
		return SettingType.String;
	}

	private static SettingType EncryptedString;
	public static SettingType EncryptedString() {
		if (SettingType.EncryptedString == null) {
			EBaseType eBaseType = EBaseType.ESTR;
			SettingType.EncryptedString = new SettingType("EncryptedString", eBaseType, SettingEncryptedString.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingEncryptedString(this);
				}
			};
			sTypes.put(SettingType.EncryptedString.getTypeId(), SettingType.EncryptedString);
		}
		return SettingType.EncryptedString;
	}

	private static SettingType Xml;
	public static SettingType Xml() {
		if (SettingType.Xml == null) {
			EBaseType eBaseType = EBaseType.XML;
			SettingType.Xml = new SettingType("Xml", eBaseType, SettingXml.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingXml(this);
				}
			};
			sTypes.put(SettingType.Xml.getTypeId(), SettingType.Xml);
		}
		return SettingType.Xml;
	}

	private static SettingType Variant;
	public static SettingType Variant() {
		if (SettingType.Variant == null) {
			EBaseType eBaseType = EBaseType.VAR;
			SettingType.Variant = new SettingType("Variant", eBaseType, SettingVariant.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingVariant(this);
				}
			};
			sTypes.put(SettingType.Variant.getTypeId(), SettingType.Variant);
		}
		return SettingType.Variant;
	}

	/**
	 * Parameterized factories have no static field. They compute the id first, e.g.
	 * Enum(a.b.Color) gives "ENUM<a.b.Color>", and reuse a cached instance with that id, so equal
	 * parameters give the same object.
	 */
	public static SettingType Enum(final Class<? extends Enum<?>> javaClass) {
		Class<?>[] javaTypes = new Class<?>[]{javaClass};
		EBaseType eBaseType = EBaseType.ENUM;
		String typeId = eBaseType.getTypeId(null, javaTypes);
		SettingType type = sTypes.get(typeId);
		if (type == null) {
			type = new SettingType("Enum", eBaseType, SettingEnum.class, null, javaTypes) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingEnum(this);
				}
			};
			sTypes.put(typeId, type);
		}
		return type;
	}

	/**
	 * Example: Array(Integer()) has id "ARRAY<INT>", and a second call with Integer() returns the
	 * instance already in sTypes.
	 */
	public static SettingType Array(SettingType elementType) {
		SettingType[] settingTypes = new SettingType[]{elementType};
		EBaseType eBaseType = EBaseType.ARRAY;
		String typeId = eBaseType.getTypeId(settingTypes, null);
		SettingType type = sTypes.get(typeId);
		if (type == null) {
			type = new SettingType("Array", eBaseType, SettingArray.class, settingTypes, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingArray(this);
				}
			};
			sTypes.put(typeId, type);
		}
		return type;
	}

	/**
	 * Key and value order matters: KeyValuePair(String(), Integer()) is "KVP<STR,INT>", which is a
	 * different type from "KVP<INT,STR>".
	 */
	public static SettingType KeyValuePair(SettingType keyType, SettingType valueType) {
		SettingType[] settingTypes = new SettingType[]{keyType, valueType};
		EBaseType eBaseType = EBaseType.KVP;
		String typeId = eBaseType.getTypeId(settingTypes, null);
		SettingType type = sTypes.get(typeId);
		if (type == null) {
			type = new SettingType("KeyValuePair", eBaseType, SettingKeyValuePair.class, settingTypes, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingKeyValuePair(this);
				}
			};
			sTypes.put(typeId, type);
		}
		return type;
	}

	/**
	 * The id puts the enum class before the value type, e.g. EnumMap(a.b.Color, String()) gives
	 * "EMAP<a.b.Color,STR>". This is the only base type that getTypeId orders this way.
	 */
	public static SettingType EnumMap(final Class<? extends Enum<?>> javaClass, SettingType valueType) {
		Class<?>[] javaTypes = new Class<?>[]{javaClass};
		SettingType[] settingTypes = new SettingType[]{valueType};
		EBaseType eBaseType = EBaseType.EMAP;
		String typeId = eBaseType.getTypeId(settingTypes, javaTypes);
		SettingType type = sTypes.get(typeId);
		if (type == null) {
			type = new SettingType("EnumMap", eBaseType, SettingEnumMap.class, settingTypes, javaTypes) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingEnumMap(this);
				}
			};
			sTypes.put(typeId, type);
		}
		return type;
	}

	private static SettingType VisibilitiesMap;
	public static SettingType VisibilitiesMap() {
		if (SettingType.VisibilitiesMap == null) {
			EBaseType eBaseType = EBaseType.VISMAP;
			SettingType.VisibilitiesMap = new SettingType("VisibilitiesMap", eBaseType, SettingVisibilitiesMap.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingVisibilitiesMap(this);
				}
			};
			sTypes.put(SettingType.VisibilitiesMap.getTypeId(), SettingType.VisibilitiesMap);
		}
		return SettingType.VisibilitiesMap;
	}

	private static SettingType Account;
	public static SettingType Account() {
		if (SettingType.Account == null) {
			EBaseType eBaseType = EBaseType.ACC;
			SettingType.Account = new SettingType("Account", eBaseType, SettingAccount.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingAccount(this);
				}
			};
			sTypes.put(SettingType.Account.getTypeId(), SettingType.Account);
		}
		return SettingType.Account;
	}

	private static SettingType AccountTemplate;
	public static SettingType AccountTemplate() {
		if (SettingType.AccountTemplate == null) {
			EBaseType eBaseType = EBaseType.AT;
			SettingType.AccountTemplate = new SettingType("AccountTemplate", eBaseType, SettingAccountTemplate.class, null, null) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingAccountTemplate(this);
				}
			};
			sTypes.put(SettingType.AccountTemplate.getTypeId(), SettingType.AccountTemplate);
		}
		return SettingType.AccountTemplate;
	}

	/**
	 * Keyed by the class's full name, so each distinct class gets its own cached type.
	 */
	public static SettingType AnnotatedClass(Class<?> javaClass) {
		Class<?>[] javaTypes = new Class<?>[]{javaClass};
		EBaseType eBaseType = EBaseType.ACLASS;
		String typeId = eBaseType.getTypeId(null, javaTypes);
		SettingType type = sTypes.get(typeId);
		if (type == null) {
			type = new SettingType("AnnotatedClass", eBaseType, SettingAnnotatedClass.class, null, javaTypes) {
				@Override
				public AbstractSettingValue getInstance() {
					return new SettingAnnotatedClass(this);
				}
			};
			sTypes.put(typeId, type);
		}
		return type;
	}

	/***** SettingType members and methods *****/

	private EBaseType mBaseType;
	private String mName;
	private String mTypeId;
	private Class<? extends AbstractSettingValue> mSettingValueClass;
	private SettingType[] mSettingTypeParameters;
	private Class<?>[] mJavaTypeParameters;
	/**
	 * Not part of the type id or equals. Because factories return shared cached instances, data
	 * set on e.g. Integer() is seen by every holder of that type.
	 */
	private Object mData;       // User data
	/**
	 * Cached result of toString, built on first use.
	 */
	private String mDisplayName;

	public enum EBaseType {
		BOOL,
		INT,
		LONG,
		FLOAT,
		STR,
		ESTR,
		XML,
		VAR,
		ENUM,
		ARRAY,
		KVP,
		EMAP,
		VISMAP,
		ACC,
		AT,
		ACLASS;

		public String getTypeId(SettingType[] settingTypeParameters, Class<?>[] javaTypeParameters) {
			return getTypeId(settingTypeParameters, javaTypeParameters, false);
		}

		/**
		 * With no parameters, or only empty arrays, the id is the bare constant name, e.g. "INT".
		 * Otherwise parameters go inside "<...>" separated by commas. simpleNames affects only
		 * Java class parameters: nested setting types always contribute their full getTypeId, so
		 * toString of ARRAY<ENUM<a.b.Color>> still shows "a.b.Color".
		 */
		public String getTypeId(SettingType[] settingTypeParameters, Class<?>[] javaTypeParameters, boolean simpleNames) {
			// Return "name<param1,param2>" or just "name" in case of parameterless types
			if ((settingTypeParameters != null && settingTypeParameters.length != 0) ||
				(javaTypeParameters != null && javaTypeParameters.length != 0)) {
				if (this == EMAP)
					return generateTypeIdJavaTypesFirst(settingTypeParameters, javaTypeParameters, simpleNames);
				else
					return generateTypeIdSettingTypesFirst(settingTypeParameters, javaTypeParameters, simpleNames);
			} else {
				return this.name();
			}
		}

		/**
		 * Setting type parameters come first, then Java classes. The "first" flag places commas
		 * only between items, so one parameter yields "ARRAY<INT>".
		 */
		private String generateTypeIdSettingTypesFirst(SettingType[] settingTypeParameters, Class<?>[] javaTypeParameters, boolean simpleNames) {
			StringBuilder s = new StringBuilder(32);
			s.append(this.name()).append('<');
			boolean first = true;
			if (settingTypeParameters != null) {
				for (SettingType st : settingTypeParameters) {
					if (!first)
						s.append(',');
					s.append(st.getTypeId());
					first = false;
				}
			}
			if (javaTypeParameters != null) {
				for (Class<?> cl : javaTypeParameters) {
					if (!first)
						s.append(',');
					s.append(simpleNames? cl.getSimpleName() : cl.getName());
					first = false;
				}
			}
			return s.append('>').toString();
		}

		/**
		 * Mirror of the method above with Java classes written before setting types; EMAP relies
		 * on this order.
		 */
		private String generateTypeIdJavaTypesFirst(SettingType[] settingTypeParameters, Class<?>[] javaTypeParameters, boolean simpleNames) {
			StringBuilder s = new StringBuilder(32);
			s.append(this.name()).append('<');
			boolean first = true;
			if (javaTypeParameters != null) {
				for (Class<?> cl : javaTypeParameters) {
					if (!first)
						s.append(',');
					s.append(simpleNames? cl.getSimpleName() : cl.getName());
					first = false;
				}
			}
			if (settingTypeParameters != null) {
				for (SettingType st : settingTypeParameters) {
					if (!first)
						s.append(',');
					s.append(st.getTypeId());
					first = false;
				}
			}
			return s.append('>').toString();
		}
	};

	/**
	 * Private, so types are created only by the factories in this class. The parameters must be
	 * assigned before mTypeId is computed, because the id is derived from them and never
	 * recomputed.
	 */
	private SettingType(String name, EBaseType baseType, Class<? extends AbstractSettingValue> settingValueClass,
						SettingType[] settingTypeParameters, Class<?>[] javaTypeParameters) {
		super();
		mName = name;
		mBaseType= baseType;
		mSettingValueClass = settingValueClass;
		mSettingTypeParameters = settingTypeParameters;
		mJavaTypeParameters = javaTypeParameters;
		mTypeId = mBaseType.getTypeId(mSettingTypeParameters, mJavaTypeParameters);
	}

	public String getName() {
		return mName;
	}

	public EBaseType getBaseType() {
		return mBaseType;
	}

	public String getTypeId() {
		return mTypeId;
	}

	public Class<? extends AbstractSettingValue> getSettingValueClass() {
		return mSettingValueClass;
	}

	/**
	 * Returns the internal array itself, so changes a caller makes to it would not update mTypeId.
	 */
	public SettingType[] getSettingTypeParameters() {
		return mSettingTypeParameters;
	}

	public Class<?>[] getJavaTypeParameters() {
		return mJavaTypeParameters;
	}

	/**
	 * Reflective fallback that needs a public constructor taking a SettingType. Every type built
	 * by the factories here overrides this, so it is reached only by an instance that does not.
	 * Any reflection failure is logged and rethrown unchecked.
	 */
	public AbstractSettingValue getInstance() {
		try {
			Class<?>[] argTypes = new Class[] { SettingType.class };
			Constructor<? extends AbstractSettingValue> c = mSettingValueClass.getConstructor(argTypes);
			return (AbstractSettingValue)c.newInstance(this);
		}
		catch (SecurityException | NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			SettingsLog.e(TAG, "Exception happened while  creating instance of setting type " + mName + ": " + e);
			throw new RuntimeException("Error creating instance of setting type: " + mName);
		}
	}

	/**
	 * Compares the value's type by type id through equals, so a value whose getType returns null
	 * gives false.
	 */
	public boolean isInstance(AbstractSettingValue value) {
		return this.equals(value.getType());
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is the type id alone, so two instances built with the same base type and
		// parameters compare equal even when they are distinct objects.
		return obj instanceof SettingType && this.getTypeId().equals(((SettingType)obj).getTypeId()); 
	}

	public Object getData(){
		return mData;
	}

	public void setData(Object data){
		mData = data;
	}

	/**
	 * Returns the type id built with simple class names.
	 */
	@Override
	public String toString() {
		// Built with simple class names for display, e.g. "ENUM<Color>". Such an id generally
		// cannot be parsed back, because resolveType loads classes with Class.forName by full
		// name.
		if (mDisplayName == null)
			mDisplayName = mBaseType.getTypeId(mSettingTypeParameters, mJavaTypeParameters, true);
		return mDisplayName;
	}
}
