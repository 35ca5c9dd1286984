/*
 * Keeps a two-way mapping between data exporter descriptions and the provider names they serve,
 * through one lazily created shared instance. addDataExporter fills both maps, getDataExporterFor
 * looks up by provider, and removeDataExporter undoes an earlier add.
 */
package discovery;

import app.connection.Log2;
import app.discovery.rpc.ServiceDescription2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegistrarStore {
   private static RegistrarStore instance = null;
   private Map<String, ServiceDescription2> exporterByProvider = new HashMap();
   private Map<ServiceDescription2, List<String>> providersByExporter = new HashMap();

   /**
    * Creates the instance on the first call and returns that same one afterwards.
    */
   public static RegistrarStore getInstance() {
      if (instance == null) {
         instance = new RegistrarStore();
      }

      return instance;
   }

   /**
    * Throws IllegalArgumentException if either argument is null. Each listed provider now maps to
    * this exporter, replacing any earlier mapping.
    */
   public void addDataExporter(ServiceDescription2 exporter, List<String> providers) {
      Log2.verbose("RegistrarStore", "Associate data exporter :" + exporter);
      if (providers != null && exporter != null) {
         this.providersByExporter.put(exporter, providers);
         Iterator providerIterator = providers.iterator();

         while(providerIterator.hasNext()) {
            String provider = (String)providerIterator.next();
            Log2.verbose("RegistrarStore", "Adding data provider :" + provider);
            this.exporterByProvider.put(provider, exporter);
         }

      } else {
         throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
      }
   }

   /**
    * Returns null for a provider that was never added or has been removed.
    */
   public ServiceDescription2 getDataExporterFor(String providerName) {
      Log2.verbose("RegistrarStore", "getDataExporterFor :" + providerName + ": exporter :" + this.exporterByProvider.get(providerName));
      return this.exporterByProvider.get(providerName);
   }

   /**
    * Expects an exporter added earlier; it clears each of that exporter's providers from the
    * lookup and then drops the exporter itself.
    */
   public void removeDataExporter(ServiceDescription2 exporter) {
      Log2.verbose("RegistrarStore", "removeDataExporter :" + exporter);
      Iterator providerIterator = ((List)this.providersByExporter.get(exporter)).iterator();

      while(providerIterator.hasNext()) {
         String provider = (String)providerIterator.next();
         this.exporterByProvider.remove(provider);
      }

      this.providersByExporter.remove(exporter);
   }
}
