package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.RDBSchemaPackage;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rlogic.RLogicPackage;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/*
 * Stand-in (stubs/) for the EMF packages of the old workbench's routine model (rlogic) and SQL
 * schema model (rdbschema), which are not served. Both are built here in code from the table
 * below (they refer to each other) and registered under their namespace URIs; their factories
 * create the classes of com.ibm.etools.{rlogic,rdbschema}.impl, so XMI files load into them.
 */
public class RLogicPackageImpl extends EPackageImpl implements RLogicPackage {

	/** package class [super] feature:kind[:type] ...; kinds: S string, I int, B boolean,
	 *  O Boolean, V vendor type, r/m reference one/many, c/n containment one/many. */
	private static final String[] MODEL = {
		"rlogic RLDBConnection - name:S url:S driver:S otherDriver:S userid:S password:S defaultUserId:B host:S jdkLevel:S offline:B dbProductName:S dbProductVersion:S rdbDb:r:RDBDatabase", //$NON-NLS-1$
		"rlogic RLRoutine - name:S language:S routineType:I fenced:S jarSchema:S jarName:S className:S dirty:O dirtyDDL:B schema:r:RDBSchema source:n:RLSource parms:n:RLParameter extOptions:n:RLExtendedOptions supportFile:n:RLDeploySupport", //$NON-NLS-1$
		"rlogic RLStoredProcedure RLRoutine", //$NON-NLS-1$
		"rlogic RLUDF RLRoutine", //$NON-NLS-1$
		"rlogic RLSource - fileName:S body:S packageName:S db2PackageName:S", //$NON-NLS-1$
		"rlogic RLParameter - name:S mode:I type:c:RDBMemberType", //$NON-NLS-1$
		"rlogic RLExtendedOptions - preCompileOpts:S compileOpts:S linkOpts:S", //$NON-NLS-1$
		"rlogic RLExtOpt390 RLExtendedOptions buildSchema:S buildName:S buildOwner:S prelinkOpts:S bindOpts:S runTimeOpts:S wlm:S packageOwner:S colid:S externalSecurity:I verbose:B stayResident:B", //$NON-NLS-1$
		"rlogic RLDeploySupport - fileName:S", //$NON-NLS-1$
		"rdbschema RDBDatabase - name:S documentPath:S domain:c:SQLPrimitives schemata:m:RDBSchema connection:m:RDBConnection rlCon:r:RLDBConnection", //$NON-NLS-1$
		"rdbschema RDBSchema - name:S database:r:RDBDatabase routines:m:RLRoutine", //$NON-NLS-1$
		"rdbschema RDBConnection - name:S", //$NON-NLS-1$
		"rdbschema RDBMemberType - name:S renderedString:S", //$NON-NLS-1$
		"rdbschema SQLPrimitives - domainType:V", //$NON-NLS-1$
	};

	/** Two-way references: class.reference and its opposite. */
	private static final String[][] OPPOSITES = {
		{ "RLDBConnection.rdbDb", "RDBDatabase.rlCon" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "RLRoutine.schema", "RDBSchema.routines" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "RDBSchema.database", "RDBDatabase.schemata" }, //$NON-NLS-1$ //$NON-NLS-2$
	};

	private static RLogicPackageImpl rlogic;
	private static SchemaPackage rdbschema;

	/** The rdbschema package: the same construction, its own namespace. */
	static class SchemaPackage extends EPackageImpl implements RDBSchemaPackage {
	}

	/** Creates the implementation class of each model class (by its name). */
	static class Factory extends EFactoryImpl {
		public EObject create(EClass eClass) {
			String pkg = eClass.getEPackage().getName();
			try {
				return (EObject) Class.forName("com.ibm.etools." + pkg + ".impl." + eClass.getName() + "Impl") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(eClass.getName(), e);
			}
		}

		/** A vendor type is read as its enumerator (written as its literal, by toString). */
		public Object createFromString(EDataType eDataType, String value) {
			Object v = super.createFromString(eDataType, value);
			return v instanceof EEnumLiteral ? ((EEnumLiteral) v).getInstance() : v;
		}
	}

	public static synchronized RLogicPackage init() {
		if (rlogic == null)
			build();
		return rlogic;
	}

	public static RDBSchemaPackage initSchema() {
		init();
		return rdbschema;
	}

	/** The model class of the given name, from either package. */
	public static EClass eClass(String name) {
		init();
		EClassifier c = rlogic.getEClassifier(name);
		return (EClass) (c != null ? c : rdbschema.getEClassifier(name));
	}

	private static void build() {
		rlogic = new RLogicPackageImpl();
		rdbschema = new SchemaPackage();
		setUp(rlogic, RLogicPackage.eNAME, RLogicPackage.eNS_URI, RLogicPackage.eNS_PREFIX);
		setUp(rdbschema, RDBSchemaPackage.eNAME, RDBSchemaPackage.eNS_URI, RDBSchemaPackage.eNS_PREFIX);
		EcoreFactory f = EcoreFactory.eINSTANCE;

		EEnum vendor = f.createEEnum();
		vendor.setName("SQLVendorType"); //$NON-NLS-1$
		vendor.setInstanceClass(SQLVendorType.class);
		for (Object v : SQLVendorType.VALUES) {
			EEnumLiteral l = f.createEEnumLiteral();
			l.setName(((Enumerator) v).getName());
			l.setValue(((Enumerator) v).getValue());
			l.setLiteral(((Enumerator) v).getName());
			l.setInstance((Enumerator) v);
			vendor.getELiterals().add(l);
		}
		rdbschema.getEClassifiers().add(vendor);

		// the classes first, so that features can refer to any of them
		for (String line : MODEL) {
			String[] w = line.split(" "); //$NON-NLS-1$
			EClass c = f.createEClass();
			c.setName(w[1]);
			c.setAbstract("RLRoutine".equals(w[1])); //$NON-NLS-1$
			(w[0].equals("rlogic") ? rlogic : rdbschema).getEClassifiers().add(c); //$NON-NLS-1$
			try {
				c.setInstanceClass(Class.forName("com.ibm.etools." + w[0] + "." + w[1])); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (String line : MODEL) {
			String[] w = line.split(" "); //$NON-NLS-1$
			EClass c = eClass(w[1]);
			if (!w[2].equals("-")) //$NON-NLS-1$
				c.getESuperTypes().add(eClass(w[2]));
			for (int i = 3; i < w.length; i++) {
				String[] p = w[i].split(":"); //$NON-NLS-1$
				if (p.length == 2) {
					EAttribute a = f.createEAttribute();
					a.setName(p[0]);
					EcorePackage e = EcorePackage.eINSTANCE;
					a.setEType("S".equals(p[1]) ? e.getEString() : "I".equals(p[1]) ? e.getEInt() //$NON-NLS-1$ //$NON-NLS-2$
							: "B".equals(p[1]) ? e.getEBoolean() : "O".equals(p[1]) ? e.getEBooleanObject() : vendor); //$NON-NLS-1$ //$NON-NLS-2$
					c.getEStructuralFeatures().add(a);
				} else {
					EReference r = f.createEReference();
					r.setName(p[0]);
					r.setEType(eClass(p[2]));
					r.setContainment("c".equals(p[1]) || "n".equals(p[1])); //$NON-NLS-1$ //$NON-NLS-2$
					r.setUpperBound("m".equals(p[1]) || "n".equals(p[1]) ? -1 : 1); //$NON-NLS-1$ //$NON-NLS-2$
					c.getEStructuralFeatures().add(r);
				}
			}
		}
		for (String[] o : OPPOSITES) {
			EReference a = reference(o[0]), b = reference(o[1]);
			a.setEOpposite(b);
			b.setEOpposite(a);
		}
		EPackage.Registry.INSTANCE.put(RLogicPackage.eNS_URI, rlogic);
		EPackage.Registry.INSTANCE.put(RDBSchemaPackage.eNS_URI, rdbschema);
	}

	private static void setUp(EPackageImpl p, String name, String uri, String prefix) {
		p.setName(name);
		p.setNsURI(uri);
		p.setNsPrefix(prefix);
		p.setEFactoryInstance(new Factory());
	}

	private static EReference reference(String name) {
		String[] n = name.split("\\."); //$NON-NLS-1$
		return (EReference) eClass(n[0]).getEStructuralFeature(n[1]);
	}
}
