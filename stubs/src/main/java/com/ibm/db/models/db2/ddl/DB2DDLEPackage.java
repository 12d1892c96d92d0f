package com.ibm.db.models.db2.ddl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Stand-in base of the DB2 parse-tree and command model packages (not served): an EPackage that
 * makes one EClass per model class, named after it, when first asked (a kind of DTP's
 * SQLStatementDefault, whose features the objects hold).
 */
public abstract class DB2DDLEPackage extends EPackageImpl {

    private final Map<Class<?>, EClass> m_eClasses = new HashMap<Class<?>, EClass>();

    protected DB2DDLEPackage(String p_name, String p_nsURI) {
        setName(p_name);
        setNsPrefix(p_name);
        setNsURI(p_nsURI);
    }

    public synchronized EClass eClassFor(Class<?> p_class) {
        EClass eClass = m_eClasses.get(p_class);
        if (eClass == null) {
            eClass = EcoreFactory.eINSTANCE.createEClass();
            eClass.setName(p_class.getSimpleName());
            eClass.getESuperTypes().add(SQLStatementsPackage.eINSTANCE.getSQLStatementDefault());
            getEClassifiers().add(eClass);
            m_eClasses.put(p_class, eClass);
        }
        return eClass;
    }
}
