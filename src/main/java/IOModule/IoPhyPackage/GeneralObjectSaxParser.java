/*
 * Reads an XML export of module data with SAX: each Query1 element becomes one GeneralObject,
 * filled from its child elements as they close. ParseXML sets up a namespace-aware reader, hands
 * it an ItemXMLHandler bound to the caller's two lists, and parses the file. The handler appends
 * each finished object whose isSavable() collection is empty and records each new supplier name
 * once. The lists are appended to, never cleared, and keep any objects added before a failure.
 */
package IOModule.IoPhyPackage;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class GeneralObjectSaxParser
{
    int generalDataCnt = 0;
    /**
     * Element name that opens and closes one object; startElement matches it exactly, endElement
     * ignoring case.
     */
    final String BASE_ELEMENT = "Query1";

    GeneralObjectSaxParser() {}

    /**
     * Returns true only when the whole file parses with no exception; the lists are filled in
     * place either way.
     */
    public boolean ParseXML(File fileIn, List<GeneralObject> generalObjects, List<String> supplliers)
    {
        // SETUP THE LOCAL PARAMETERS
        boolean parsed = false;
        generalDataCnt = 0;

        try
        {
            // CREATE A NEW PARSER FACTORY
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // the handler matches localName, which only a namespace-aware parser fills in
            spf.setNamespaceAware(true);

            // CREATE A NEW SAX XML PARSER
            SAXParser sp = spf.newSAXParser();

            // GET A XML READER FROM THE PARSER
            XMLReader xr = sp.getXMLReader();

            // external entities resolve to empty content
            xr.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });

            // ASSIGN THE HANDLER
            ItemXMLHandler myXMLHandler = new ItemXMLHandler(generalObjects, supplliers);
            // The handler writes straight into the caller's lists, so they are the only output
            // besides the returned flag.
            xr.setContentHandler(myXMLHandler);

            //Input stream
            InputSource inStream = new InputSource();

            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new FileReader(fileIn));

            // Parsing is synchronous: every handler callback has run by the time parse returns.
            xr.parse(inStream);

            // SET THE FLAG OF SUCCESS
            parsed = true;

        }
        catch(Exception e)
        {
            // Any failure lands here: parser setup, a missing file, a malformed number or a field
            // element before the first Query1, which leaves item null. Parsing stops at that point
            // and false is returned.
            Log.e("ParsingXML", e.toString());
        }

        return parsed;
    }

    public class ItemXMLHandler extends DefaultHandler
    {
        /**
         * Caller-owned output lists; the handler only adds to them.
         */
        private List<GeneralObject> itemsList;
        private List<String> itemsListSuppliers;

        public ItemXMLHandler(List<GeneralObject> GenObjLis, List<String> supplliers)
        {
            itemsList = GenObjLis;
            itemsListSuppliers = supplliers;
        }

        //boolean to set flag that element currently visiting is our target element
        Boolean currentElement = false;

        //This String will hold the currently parsed value
        String currentValue = "";

        //Object of GeneralObject that will hold the parsed element later used to add to list
        GeneralObject item = null;

        //This function is called when element starts tag for example when we pass <name> tag
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // currentValue is reset on every start tag, so a field's value is only the text that
            // follows its own start tag.
            currentElement = true;
            currentValue = "";

            if (localName.equals(BASE_ELEMENT))
            {
                // new form item object
                item = new GeneralObject();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            currentElement = false;

            // Names compare ignoring case; e.g. <Voc>45.2</Voc> collects "45.2" and sets Uoc to
            // 45.2. Integer.parseInt rejects surrounding spaces and empty text, Double.parseDouble
            // accepts surrounding spaces but not empty text, and either failure ends the whole
            // parse.
            if (localName.equalsIgnoreCase("ID_x0020_Module"))
                item.setID_x0020_Module(Integer.parseInt(currentValue));

            else if (localName.equalsIgnoreCase("Supplier"))
                item.setSupplier(currentValue);

            else if(localName.equalsIgnoreCase("Module_x0020_type"))
                item.setModule_x0020_type(currentValue);

            else if(localName.equalsIgnoreCase("Nominal_x0020_power"))
                item.setNominal_x0020_power(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Vmpp_x0020_1000"))
                item.setVmpp_x0020_1000(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Impp_x0020_1000"))
                item.setImpp_x0020_1000(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Voc"))
                item.setUoc(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Isc"))
                item.setIsc(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("NOCT"))
                item.setNOCT(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Current_x0020_coefficient"))
                item.setCurrent_x0020_coefficient(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Voltage_x0020_coefficient"))
                item.setVoltage_x0020_coefficient(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Power_x0020_coefficient"))
                item.setPower_x0020_coefficient(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Serial_x0020_Resistance"))
                item.setSerial_x0020_Resistance(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Pos_x0020_Power_x0020_tolerance"))
                item.setPos_x0020_Power_x0020_tolerance(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Neg_x0020_Power_x0020_tolerance"))
                item.setNeg_x0020_Power_x0020_tolerance(Double.parseDouble(currentValue));

            else if(localName.equalsIgnoreCase("Cell_x0020_type"))
                item.setCell_x0020_type(currentValue);

            else if(localName.equalsIgnoreCase("Number_x0020_of_x0020_cells"))
                item.setNumber_x0020_of_x0020_cells(Integer.parseInt(currentValue));

            else if(localName.equalsIgnoreCase("Max_x0020_system_x0020_voltage_x0020_EU"))
                item.setMax_x0020_system_x0020_voltage_x0020_EU(Double.parseDouble(currentValue));

            else if (localName.equalsIgnoreCase(BASE_ELEMENT))
            {
                // The short name comes from the module type, as for rows read from the database.
                if (item.getModuleShortName() == null && item.getModule_x0020_type() != null)
                    item.setModuleShortName(item.getModule_x0020_type());
                // The object is kept only when isSavable() returns an empty collection; otherwise
                // it is dropped without a log, and the next Query1 start makes a fresh one.
                if(item.isSavable().size() <= 0)
                {
                    itemsList.add(item);

                    // The contains check keeps each supplier once, in first-seen order, including
                    // across separate ParseXML calls on the same list.
                    if(!itemsListSuppliers.contains(item.getSupplier()))
                    {
                        itemsListSuppliers.add(item.getSupplier());
                    }
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // SAX may split one text node over several calls, so chunks are concatenated rather
            // than replaced.
            if (currentElement)
            {
                //get value of currently parsing element
                currentValue = currentValue + new String(ch, start, length);
            }
        }
    }
}
