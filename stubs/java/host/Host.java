// Stand-in for the host that the mod runs in, shared by the example and the tests: it does what
// Fabric Loader (entrypoints), Mixin (weaving the client mixins) and the Minecraft client (joining a
// world, ticks, HUD and screen frames, tooltips, key presses) would do, and no more.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Host {
    public static final Minecraft MC = Minecraft.getInstance();

    /** Runs the "main" entrypoints of fabric.mod.json, then its "client" ones. */
    public static void load() throws Exception {
        JsonObject entrypoints = json("fabric.mod.json").getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
    }

    public static void joinWorld() {
        MC.player = new Minecraft.LocalPlayer();
        // level is a bare Object here, not a ClientLevel as in Minecraft.
        MC.level = new Object();
    }

    public static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(MC);
    }

    public static Item item(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Context and flag are null here, where Minecraft passes real ones.
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
        return lines;
    }

    public static void press(int keyCode) {
        KeyMappingHelper.KEYS.stream().filter(key -> key.key == keyCode).forEach(key -> key.press());
    }

    /** Draws one HUD frame: every registered element, in order. */
    public static GuiGraphicsExtractor renderHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        for (Identifier id : HudElementRegistry.ORDER) {
            HudElement element = HudElementRegistry.ELEMENTS.get(id);
            if (element != null) element.render(graphics, DeltaTracker.ZERO);
        }
        return graphics;
    }

    /** A chest's menu: the chest's own slots, then the player's inventory slots. */
    public static AbstractContainerMenu chestMenu(Container chest) {
        AbstractContainerMenu menu = new AbstractContainerMenu() {};
        for (Container container : List.of(chest, MC.player.getInventory())) {
            for (int i = 0; i < container.getContainerSize(); i++) menu.slots.add(new Slot(container, i));
        }
        return menu;
    }

    /**
     * Opens a container screen over the menu: the client mixin that chestvalue.mixins.json lists,
     * loaded as a concrete screen class, with its shadowed menu and its width set.
     */
    public static Screen openContainer(AbstractContainerMenu menu, int width) throws Exception {
        JsonObject mixins = json(json("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
        String name = mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString();
        // Unlike Mixin, which merges the mixin into its target, this loads the mixin class itself,
        // made concrete, in a new loader on each call.
        ClassWriter writer = new ClassWriter(0);
        try (InputStream in = Host.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public void visit(int version, int access, String type, String signature, String superName, String[] interfaces) {
                    super.visit(version, access & ~Opcodes.ACC_ABSTRACT, type, signature, superName, interfaces);
                }
            }, 0);
        }
        byte[] bytes = writer.toByteArray();
        Class<?> type = new ClassLoader(Host.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(name, bytes, 0, bytes.length);
            }
        }.define();
        var constructor = type.getDeclaredConstructor(Component.class);
        constructor.setAccessible(true);
        Screen screen = (Screen) constructor.newInstance(Component.literal("Chest"));
        var menuField = type.getDeclaredField("menu");
        menuField.setAccessible(true);
        menuField.set(screen, menu);
        screen.width = width;
        MC.gui.screen = screen;
        return screen;
    }

    /** Draws one frame of the open screen: its injections at HEAD of extractRenderState, then those at RETURN. */
    public static GuiGraphicsExtractor renderScreen() throws Exception {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Only the mixin's injected methods run, with the mouse at 0,0 and a partial tick of 0;
        // Minecraft would also draw the screen itself.
        for (String at : List.of("HEAD", "RETURN")) {
            for (Method method : MC.gui.screen.getClass().getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject == null || !List.of(inject.method()).contains("extractRenderState") || !inject.at()[0].value().equals(at)) continue;
                method.setAccessible(true);
                method.invoke(MC.gui.screen, graphics, 0, 0, 0f, new CallbackInfo("extractRenderState", false));
            }
        }
        return graphics;
    }

    /** Prints what a frame drew, one thing a line, with the § formatting codes left out. */
    public static void print(GuiGraphicsExtractor graphics) {
        for (GuiGraphicsExtractor.Draw draw : graphics.drawn) {
            System.out.printf("  %-8s %4d,%-4d #%08X %s%n", draw.what(), draw.x(), draw.y(), draw.color(), draw.text().replaceAll("§.", ""));
        }
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = Host.class.getResourceAsStream("/" + resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Object create(String name) throws Exception {
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }
}
