package app.communicate

import android.app.Application
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asFlow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.communicate.viewmodel.CommunicateMessageViewModel
import app.databinding.CommunicateMessageBinding
import app.databinding.CommunicateMessagesBinding
import app.viewbinding.ViewBinder
import app.viewbinding.observeIn
import di.EntryPoints
import kgourl.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The messaging page: one row per message (sender, age label, text), as the messages come. */
class CommunicateMessagesBinder : ViewBinder<CommunicateMessagesBinding, CommunicateMessages>() {

    override fun bindTyped(coroutineScope: CoroutineScope, binding: CommunicateMessagesBinding, viewModel: CommunicateMessages) {
        val list = binding.communicateMessages
        val adapter = MessagesAdapter(coroutineScope)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        viewModel.viewModels.observeIn(coroutineScope) { adapter.submit(it) }
    }

    private class MessagesAdapter(private val scope: CoroutineScope) : RecyclerView.Adapter<MessageHolder>() {
        private var messages = emptyList<CommunicateMessageViewModel>()

        fun submit(messages: List<CommunicateMessageViewModel>) {
            this.messages = messages
            notifyDataSetChanged()
        }

        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MessageHolder(CommunicateMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(scope, messages[position])
    }

    private class MessageHolder(private val binding: CommunicateMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        // A recycled row stops following the age of the message it showed before.
        private var age: Job? = null

        fun bind(scope: CoroutineScope, message: CommunicateMessageViewModel) {
            binding.communicateMessageName.text = message.name
            binding.communicateMessageContent.text = linksOpenedByTheApp(message.content)
            binding.communicateMessageContent.movementMethod = LinkMovementMethod.getInstance()
            age?.cancel()
            age = scope.launch { message.age.asFlow().collect { binding.communicateMessageAge.text = it } }
        }

        /**
         * The message's text whose links open as the drawer's and the user menu's rows do theirs: in the tab shown,
         * as a menu request (EntryPointDependenciesImpl.launchMenuRequest, through the tab's URL-scheme handlers).
         */
        private fun linksOpenedByTheApp(text: Spanned): Spanned = SpannableString(text).apply {
            for (link in getSpans(0, length, URLSpan::class.java)) {
                val start = getSpanStart(link)
                val end = getSpanEnd(link)
                val flags = getSpanFlags(link)
                removeSpan(link)
                setSpan(object : URLSpan(link.url) {
                    override fun onClick(widget: View) {
                        // A phone link written with spaces (tel:+1 555 0100) is escaped as a page's is (TordelorContentWebViewClient).
                        val url = ApiConfig.create(url.replace(" ", "%20")) ?: return
                        EntryPoints.instance.get(widget.context.applicationContext as Application).launchMenuRequest(url)
                    }
                }, start, end, flags)
            }
        }
    }
}
