// Stand-in for a Bukkit server: loads one plugin from its jar, lets players join, quit and type
// commands as lines on standard input, and prints what each is sent. It does the server's part
// and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {

    /** Everyone who has ever joined, by lower-case name; their names are kept in players.txt. */
    public final Map<String, Person> players = new HashMap<>();
    public final Sender console = new Sender("console");
    public final StandInEconomy economy = new StandInEconomy();
    private final Set<Person> online = new LinkedHashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File known;
    private JavaPlugin plugin;

    /** Takes the plugin's jar; its data folder is made beside it. */
    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]).getAbsoluteFile();
        StandInServer server = new StandInServer();
        server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()), jar.getParentFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Reads plugin.yml through the loader, then creates, sets up and enables its main class. */
    public void load(ClassLoader loader, File pluginsFolder) throws Exception {
        known = new File(pluginsFolder, "players.txt");
        if (known.exists()) {
            for (String name : Files.readAllLines(known.toPath())) {
                players.put(name.toLowerCase(), new Person(name));
            }
        }
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString(), new PluginCommand());
        }
        Bukkit.setServer(this);
        services.put(Economy.class, economy);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** One console line: join NAME, quit NAME, op NAME, NAME: /command args, or a console command. */
    public void line(String line) throws Exception {
        Matcher chat = Pattern.compile("(\\S+): /(.*)").matcher(line.trim());
        String[] words = line.trim().split("\\s+");
        if (chat.matches()) {
            Player player = getPlayer(chat.group(1));
            if (player == null) {
                System.out.println(chat.group(1) + " is not online");
            } else {
                dispatch(player, chat.group(2));
            }
        } else if (words.length == 2 && words[0].equals("join")) {
            join(words[1]);
        } else if (words.length == 2 && words[0].equals("quit")) {
            // No quit event fires here, unlike Bukkit, which calls PlayerQuitEvent handlers.
            online.remove(players.get(words[1].toLowerCase()));
        } else if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1].toLowerCase());
        } else {
            dispatch(console, line);
        }
    }

    private void join(String name) throws Exception {
        Person person = players.get(name.toLowerCase());
        if (person == null) {
            person = new Person(name);
            players.put(name.toLowerCase(), person);
            Files.writeString(known.toPath(), name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        online.add(person);
        PlayerJoinEvent event = new PlayerJoinEvent(person);
        // Handlers run in registration order, with no event priority as Bukkit uses.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // plugin.yml aliases are not looked up, unlike Bukkit.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // A false result is ignored; Bukkit would then send the command's plugin.yml usage.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers the listener's own non-public
        // handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.stream().filter(person -> person.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, case aside; Bukkit's getPlayer also matches a name prefix.
        return online.stream().filter(person -> person.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(person -> person.getUniqueId().equals(id)).findFirst().orElse(new Person(null, id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.getOrDefault(name.toLowerCase(), new Person(name));
    }

    @Override
    public int broadcastMessage(String message) {
        // Not added to console.messages; Bukkit also sends broadcasts to the console.
        System.out.println("[broadcast] " + strip(message));
        for (Person person : online) {
            person.messages.add(message);
        }
        return online.size();
    }

    private static String strip(String message) {
        return message.replaceAll("\u00a7.", "");
    }

    /** The console, or the base of a player: prints each message it is sent and keeps it. */
    public static class Sender implements CommandSender {

        final String name;
        public final List<String> messages = new ArrayList<>();

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[" + name + "] " + strip(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    /** A player of an offline-mode server: the same name always gets the same UUID. */
    public class Person extends Sender implements Player {

        private final UUID id;

        Person(String name) {
            this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        }

        Person(String name, UUID id) {
            super(name);
            this.id = id;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPlayedBefore() {
            // Already true during a first join, unlike Bukkit, where it is false then.
            return players.containsValue(this);
        }

        /** Operators have every permission, other players none. */
        @Override
        public boolean hasPermission(String permission) {
            // Only operators pass; in Bukkit, permissions whose default is true are granted to all
            // players.
            return ops.contains(name.toLowerCase());
        }
    }
}
