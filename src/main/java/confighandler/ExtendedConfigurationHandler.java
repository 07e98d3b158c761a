/*
 * Overrides the single access decision. When the configuration carries EDMS access codes, the
 * answer comes from counting the commands that are held instead of from the list name.
 */
package confighandler;

import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.version.VersionType;

import account.ServiceContainer;
import config.ConfigurationHandler;

/**
 * For EDMS servers that answer access codes: a list is fully accessible when every command it
 * needs is among the EDMS access codes, partly when some are.
 */
public class ExtendedConfigurationHandler extends ConfigurationHandler {

    public ExtendedConfigurationHandler(Configuration configuration) {
        super(configuration);
    }

    @Override
    public Configuration.AccessResult getAccessResult(String list, ServiceContainer serviceContainer, String... commands) {
        AccessCode accessCode = configuration.accessCodes.get(VersionType.EDMS);
        // Without a service container, or without EDMS codes, the base rules apply unchanged.
        if (serviceContainer == null || accessCode == null)
            return super.getAccessResult(list, serviceContainer, commands);
        int held = 0;
        for (String command : commands) {
            if (accessCode.contains(command))
                held++;
        }
        // Example: for ViewAvailableDocumentStructure and FilterDocuments with only the first
        // held, held is 1 of 2, so the result is partial. An empty commands array gives 0 == 0,
        // which is full access.
        return held == commands.length ? Configuration.AccessResult.HAS_FULL_ACCESS
                : held > 0 ? Configuration.AccessResult.HAS_PARTIAL_ACCESS : Configuration.AccessResult.NO_ACCESS;
    }
}
