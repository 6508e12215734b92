// Stand-in for NeoForge's PayloadRegistrar and the connection: the codec and handler of each payload, each way.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The maps are static and shared by every registrar, and send stands in for the connection by
 * encoding and decoding in one process.
 */
public class PayloadRegistrar {

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /**
     * Sends a payload over the stand-in connection: encoded into a buffer, decoded on the other side and handed
     * to its handler with the receiving side's player.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(boolean toServer, T payload, Player player) {
        ResourceLocation id = payload.type().id();
        Registration<T> reg = (Registration<T>) (toServer ? TO_SERVER : TO_CLIENT).get(id);
        if (reg == null) throw new IllegalStateException("Payload " + id + " is not registered to go to the " + (toServer ? "server" : "client"));
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, payload);
        T received = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        // The handler runs at once on the sender's thread, with no connection in between.
        reg.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() { return player; }

            // Returns nothing here, where NeoForge returns a CompletableFuture.
            @Override
            public void enqueueWork(Runnable task) { Minecraft.getInstance().execute(task); }
        });
    }
}
