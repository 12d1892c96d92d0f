/*
 * Adds a table to the body of a BIRT report design, with one header row of column titles and one
 * detail row per data list. The text of every cell is wrapped in a one-by-one grid inside the
 * table cell. The constructor keeps a design handle and an element factory: buildTable creates
 * elements through the factory and uses the handle to find styles by name and to append the
 * finished table. Detail rows alternate white and grey styles, and a failed or warning status
 * switches text styling for the rest of its row.
 */
package com.ibm.dbtools.cme.report.internal.element;

import com.ibm.dbtools.cme.report.i18n.IAManager;
import com.ibm.dbtools.cme.report.internal.core.ReportConstants;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Builds report tables from column names and rows of data.
 */

public class DynamicTable  {
	ReportDesignHandle m_designEngineHandle = null;
	ElementFactory m_designFactory = null;
	StructureFactory structFactory = null;
	
    /**
     * Both arguments are stored as given; buildTable dereferences both, so a null argument fails
     * there rather than here.
     */
    public DynamicTable(ReportDesignHandle p_designHandle, ElementFactory p_designFactory){
    	m_designEngineHandle = p_designHandle;
    	m_designFactory = p_designFactory;
    }
    
    /**
     * Does nothing unless both lists are non-null and non-empty. cols holds String titles;
     * datalists holds one ArrayList of Strings per row, each no longer than cols because cell j is
     * fetched by index.
     */
    public void buildTable( ArrayList cols, ArrayList datalists ) throws IOException, SemanticException
    {
    	if ((cols != null && cols.size() > 0 )&&( datalists != null && datalists.size() > 0 ))
    	{
		    // Arguments are name, columns, header rows, detail rows and footer rows; for example,
		    // 3 titles and 5 data lists give 3 columns, 1 header row, 5 detail rows and no footer.
		    TableHandle table = m_designFactory.newTableItem( "table", cols.size( ), 1, datalists.size(), 0 );
			table.setWidth( "100%" );
			RowHandle tableheader = (RowHandle) table.getHeader( ).get( 0 );
			tableheader.setStyle(m_designEngineHandle.findStyle(ReportConstants.TRHEADERSTYLE));
			for(int i=0; i < cols.size(); i++) {
				LabelHandle label1 = m_designFactory.newLabel( (String) cols.get(i) );
				label1.setText( (String) cols.get(i) );
				CellHandle cell = (CellHandle) tableheader.getCells( ).get(i);
				// Each label goes into a full-width 1x1 grid added to the cell, not directly into
				// the cell.
				GridHandle cellgrid = m_designFactory.newGridItem( null, 1, 1 );
				cellgrid.setWidth( "100%" );
				cell.getContent().add(cellgrid);
				// Every header cell gets a top border, but only the first also gets a left border.
				cell.setProperty("borderTopWidth", "1px"); 
				cell.setProperty("borderTopStyle", "solid"); 
				if(i==0){
					cell.setProperty("borderLeftWidth", "1px"); 
					cell.setProperty("borderLeftStyle", "solid"); 
				}
				cell.setStyle(m_designEngineHandle.findStyle(ReportConstants.TDSTYLE));
				RowHandle r = (RowHandle) cellgrid.getRows().get(0);
				CellHandle c = (CellHandle) r.getCells().get(0);
				c.getContent().add(label1);
			}
			table.getDetail( );
			for (int i = 0; i < datalists.size(); i++) {
				ArrayList datalist = (ArrayList) datalists.get(i);
				RowHandle row = (RowHandle) table.getDetail().get(i);
				// Row parity picks the style: rows 0 and 2 are white, row 1 is grey.
				if (i%2 == 0) //Even
					row.setStyle(m_designEngineHandle.findStyle(ReportConstants.TRCELLWHITESTYLE));
				else
					row.setStyle(m_designEngineHandle.findStyle(ReportConstants.TRCELLGREYSTYLE));
				// The flags reset per row, not per cell. In ["A", Failed, "B"], "A" keeps default
				// text while the Failed cell and "B" get error style. Error takes precedence over
				// warning.
				boolean bError = false;
				boolean bWarning = false;
				for (int j = 0; j < datalist.size(); j++) {
					Object obj = datalist.get(j);
					ReportItemHandle item = null;
					CellHandle cell = (CellHandle) row.getCells().get(j);
					// A non-String value throws ClassCastException here, and a null value throws
					// NullPointerException at equals.
					String data = (String) obj;
					if(data.equals(IAManager.DeployReport_Failed)) {
						bError = true;
					} else if(data.equals(IAManager.DeployReport_Warning)) {
						bWarning = true;
					}
					LabelHandle handle;
					if(data.equals(ReportConstants.SELECTED))
					{
						handle = m_designFactory.newLabel(null);
						handle.setText(data);	
					}else{
						handle = m_designFactory.newLabel(null);
						handle.setText(data);
					}
					if(bError) {
						handle.setStyle(m_designEngineHandle.findStyle(ReportConstants.ERRORTEXTSTYLE));
					} else if(bWarning) {
						handle.setStyle(m_designEngineHandle.findStyle(ReportConstants.WARNINGTTEXTSTYLE));
					}
					GridHandle cellgrid = m_designFactory.newGridItem( null, 1, 1 );
					cellgrid.setWidth( "100%" );
					cell.getContent().add(cellgrid);
					// Detail cells get a left border only in the first column and no top border,
					// unlike header cells.
					if(j==0){
						cell.setProperty("borderLeftWidth", "1px"); 
						cell.setProperty("borderLeftStyle", "solid"); 
					}
					cell.setStyle(m_designEngineHandle.findStyle(ReportConstants.TDSTYLE));
					RowHandle r = (RowHandle) cellgrid.getRows().get(0);
					CellHandle c = (CellHandle) r.getCells().get(0);
					c.getContent().add(handle);
				}
			}
			// The table joins the body only after all rows are filled; if an exception is thrown
			// earlier, nothing is added.
			m_designEngineHandle.getBody().add(table);	
    	}
    }
    
	/**
	 * @return the copyright notice
	 */
	public static String copyright() {
		return ReportConstants.IBM_COPYRIGHT;
	}		
}
